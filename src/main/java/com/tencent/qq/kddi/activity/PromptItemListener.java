/*
 * Only records the tapped position in the activity's selectedTime; nothing is applied here.
 */
package com.tencent.qq.kddi.activity;

import android.content.DialogInterface;

/**
 * A choice in the online-state dialog (createPromptDialog: 0 online, 1 invisible).
 */
public class PromptItemListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  public PromptItemListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.selectedTime = which;
  }
}
