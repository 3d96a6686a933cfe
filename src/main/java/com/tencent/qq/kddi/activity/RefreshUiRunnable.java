/*
 * Skips the redraw once the activity is finishing, before a card exists, or for profile types 4
 * and 9; otherwise calls refreshProfileViews.
 */
package com.tencent.qq.kddi.activity;

/**
 * Redraws a person's profile from its card (on the main thread).
 */
public class RefreshUiRunnable implements Runnable
{
  final ProfileActivity activity;

  public RefreshUiRunnable(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    if ((this.activity.isFinishing()) || (this.activity.card == null) || (this.activity.profileParams.type == 4) || (this.activity.profileParams.type == 9)) {
      return;
    }
    this.activity.refreshProfileViews();
  }
}
