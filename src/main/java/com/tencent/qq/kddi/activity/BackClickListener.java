/*
 * Closes the profile screen when the title bar's back button is tapped, which returns to the
 * screen beneath it.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;

/**
 * The title bar's back button of a profile.
 */
public class BackClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public BackClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // Only finishes the activity, so nothing on the profile is saved here.
    this.activity.finish();
  }
}
