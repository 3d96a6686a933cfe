/*
 * Builds a join request for the troop in profileParams and starts AddFriendLogicActivity with it,
 * expecting no result.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.view.View;

/**
 * The troop on the profile of a troop one is not in: ask to join it (AddFriendLogicActivity, type
 * 1, with the troop's name, code and join option).
 */
public class TroopHeaderClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public TroopHeaderClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    ProfileActivity$AllInOne info = this.activity.profileParams;
    Intent intent = new Intent(this.activity, AddFriendLogicActivity.class);
    intent.putExtra("uin", info.uin);
    intent.putExtra("type", 1);
    intent.putExtra("name", info.nickname);
    // The troop uin doubles as the code extra. Platform is narrowed to short for the option extra,
    // so a value beyond short's range wraps.
    intent.putExtra("code", info.uin);
    intent.putExtra("option", (short)info.platform);
    this.activity.startActivity(intent);
  }
}
