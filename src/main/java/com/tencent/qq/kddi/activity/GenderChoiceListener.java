/*
 * Gets taps on the relationship dialog's items and does nothing with them; the work is left to
 * ChoicePositiveListener.
 */
package com.tencent.qq.kddi.activity;

import android.content.DialogInterface;

/**
 * A choice in the relationship dialog (single, not single); the dialog's list keeps it checked
 * and OK applies it (ChoicePositiveListener).
 */
public class GenderChoiceListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  public GenderChoiceListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Left empty so a tap only moves the check mark, and Cancel discards it.
   */
  public void onClick(DialogInterface dialog, int which) {}
}
