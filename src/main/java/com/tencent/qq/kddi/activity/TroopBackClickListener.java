/*
 * Closes the profile screen on click; finish goes back to the screen that started it without
 * setting a result.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;

/**
 * The title bar's right button of a troop's profile: back to the screen it came from.
 */
public class TroopBackClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public TroopBackClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.finish();
  }
}
