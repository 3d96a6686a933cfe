/*
 * Opens the confirmed address in the browser through the profile activity once the user taps OK.
 */
package com.tencent.qq.kddi.activity;

import android.content.DialogInterface;

/**
 * OK in "open this page in the browser?": the page (address) opens.
 */
public class ConfirmPositiveListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;
  final String address;

  public ConfirmPositiveListener(ProfileActivity activity, String address)
  {
    this.activity = activity;
    this.address = address;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // The address was fixed when the listener was built, so each dialog opens the page it asked
    // about.
    this.activity.openUrl(this.address);
  }
}
