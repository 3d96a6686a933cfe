/*
 * Compares the troop uin of each callback with the uin of the profile shown, so results for other
 * troops are ignored.
 */
package com.tencent.qq.kddi.activity;

import com.tencent.qq.kddi.app.MessageObserver;

/**
 * Message results for a troop's profile: the troop went away (the profile closes), or its
 * receive setting was not taken (the check box shows the stored setting again).
 */
public class ProfileMessageObserver extends MessageObserver
{
  final ProfileActivity activity;

  public ProfileMessageObserver(ProfileActivity activity)
  {
    this.activity = activity;
  }

  protected void onTroopRemoved(boolean isSuccess, String troopUin)
  {
    // The profile closes on removal whatever isSuccess says.
    if ((troopUin != null) && (troopUin.equals(this.activity.profileParams.uin))) {
      this.activity.finish();
    }
  }

  protected void onSetTroopFilter(boolean isSuccess, String uin, String troopUin, boolean shield)
  {
    // Only a failed filter change on a type-4 profile rebinds the check box; a success leaves the
    // box as the user set it.
    if ((!isSuccess) && (this.activity.profileParams.type == 4) && (troopUin != null) && (troopUin.equals(this.activity.profileParams.uin))) {
      this.activity.bindTroopCheckBox();
    }
  }
}
