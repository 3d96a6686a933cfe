/*
 * Cancel button of the no-tags-or-photos dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ProfileActivity;

/**
 * Cancel in the dialog shown when the own card has neither tags nor album pictures.
 */
public class NoTagPhotoNegativeListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  public NoTagPhotoNegativeListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Only dismisses: no editor opens and the card stays unshown.
    dialog.dismiss();
  }
}
