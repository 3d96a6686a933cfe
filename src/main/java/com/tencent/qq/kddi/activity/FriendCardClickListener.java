/*
 * Opens the web page for editing the current account's card; the session id and uin are filled
 * into EDIT_INFO_URL.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;

/**
 * "Friend card" on the own profile: the page where one edits the details friends see.
 */
public class FriendCardClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public FriendCardClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // The format arguments go in order: sid first, then uin, so EDIT_INFO_URL must take them in
    // that order.
    String url = String.format(ProfileActivity.EDIT_INFO_URL, new Object[] { this.activity.app.getCurrentAccount().getSid(), this.activity.app.getCurrentUin() });
    this.activity.openUrl(url);
  }
}
