/*
 * Builds the microblog url for the viewed uin and shows it in a confirmation dialog rather than
 * opening it at once.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;

/**
 * The microblog row of a profile: after a confirmation, the own messages or the person's account
 * page opens in the browser.
 */
public class WeiboInfoClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public WeiboInfoClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // The own account is recognised by comparing the profile uin with the current uin as strings.
    boolean self = this.activity.profileParams.uin.equals(this.activity.app.getCurrentUin());
    // Both formats receive the session id first and the profile uin second.
    String url = String.format(self ? ProfileActivity.WEIBOURL_SELF : ProfileActivity.WEIBOURL, new Object[] { this.activity.app.getCurrentAccount().getSid(), this.activity.profileParams.uin });
    this.activity.showConfirmDialog(url);
  }
}
