/*
 * Delegates to the receive check box: toggling it fires that box's checked listener, which stores
 * and sends the new setting.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The settings button of a troop's profile: turns receiving the troop's messages on or off (the
 * receive check box, whose listener stores and sends it).
 */
public class TroopSettingClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public TroopSettingClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    ((CompoundButton)this.activity.findViewById(2131558888)).toggle();
  }
}
