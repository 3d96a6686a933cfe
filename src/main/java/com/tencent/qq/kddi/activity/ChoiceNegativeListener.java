/*
 * Closes the relationship dialog on Cancel and leaves the card and the server untouched.
 */
package com.tencent.qq.kddi.activity;

import android.content.DialogInterface;

/**
 * Cancel in the relationship dialog: nothing changes.
 */
public class ChoiceNegativeListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  public ChoiceNegativeListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
