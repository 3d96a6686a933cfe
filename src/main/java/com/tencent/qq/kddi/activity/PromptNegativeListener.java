/*
 * Dismisses the dialog and nothing else, so the account's online state is left unchanged.
 */
package com.tencent.qq.kddi.activity;

import android.content.DialogInterface;

/**
 * Cancel in the online-state dialog.
 */
public class PromptNegativeListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  public PromptNegativeListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
