/*
 * Closes the browser confirmation dialog on Cancel, and no page is opened.
 */
package com.tencent.qq.kddi.activity;

import android.content.DialogInterface;

/**
 * Cancel in "open this page in the browser?".
 */
public class ConfirmNegativeListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  public ConfirmNegativeListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
