/*
 * On each check change it updates a troop's receive setting in two places: the value stored
 * through the app interface and the group filter sent through the message handler.
 */
package com.tencent.qq.kddi.activity;

import android.widget.CompoundButton;

import com.tencent.qq.kddi.app.MessageHandler;

/**
 * The receive check box of a troop's profile: checked receives the troop's messages (stored as
 * receive status 0, the "uin + troop uin" setting 1), unchecked shields them; the filter goes to
 * the server.
 */
public class TroopCheckedListener implements CompoundButton.OnCheckedChangeListener
{
  final ProfileActivity activity;

  public TroopCheckedListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    String troopUin = this.activity.profileParams.uin;
    this.activity.app.setTroopReceiveStatus(troopUin, isChecked ? 0 : 1);
    MessageHandler handler = this.activity.app.messageHandler;
    // Without a message handler only the stored status changes and no filter is sent.
    if (handler != null) {
      handler.setGroupFilter(troopUin, !isChecked);
    }
  }
}
