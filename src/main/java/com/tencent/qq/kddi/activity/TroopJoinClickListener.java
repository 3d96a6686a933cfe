/*
 * Opens the chat with profileParams.uin as a troop (uin type 1) on every click, whatever isAdmin
 * holds.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;

/**
 * The main button of a troop's profile (its owner sees "Manage group"): the troop's chat.
 */
public class TroopJoinClickListener implements View.OnClickListener
{
  final ProfileActivity activity;
  final boolean isAdmin;

  public TroopJoinClickListener(ProfileActivity activity, boolean isAdmin)
  {
    this.activity = activity;
    this.isAdmin = isAdmin;
  }

  public void onClick(View v)
  {
    this.activity.startChatActivity(this.activity.profileParams.uin, 1);
  }
}
