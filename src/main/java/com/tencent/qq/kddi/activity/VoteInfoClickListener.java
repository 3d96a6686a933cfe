/*
 * Hands the click to ProfileActivity.openQzoneOrBrowser, which alone chooses between the app and
 * the browser.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;

/**
 * The space row of a profile: the person's space, in its app when installed, else in the browser.
 */
public class VoteInfoClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public VoteInfoClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.openQzoneOrBrowser();
  }
}
