/*
 * Starts MyBackgroundActivity with the index ProfileActivity derives from the card's background
 * key, expecting a result under request code 2001.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.view.View;

/**
 * The header picture of the own card: choose its background (MyBackgroundActivity, starting at
 * the current one); the choice comes back under REQUEST_FOR_SETBACKGROUND.
 */
public class VisitorSectionListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public VisitorSectionListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    Intent intent = new Intent(this.activity, MyBackgroundActivity.class);
    // activity.card must be loaded before this fires; with a null card this line throws.
    intent.putExtra("backgroundindex", ProfileActivity.getIndexFromFilekey(this.activity.card.vBackground));
    this.activity.startActivityForResult(intent, 2001);
  }
}
