/*
 * Sends the user to the tag editor from the no-tags-or-photos dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.qq.kddi.activity.EditTagActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;

/**
 * OK in the dialog shown when the own card has neither tags nor album pictures (so there is no
 * card to show): the tag editor.
 */
public class NoTagPhotoPositiveListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  public NoTagPhotoPositiveListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Started for a result, so the profile receives request code 1004 in onActivityResult when
    // editing ends and can react to the new tags.
    this.activity.startActivityForResult(new Intent(this.activity, EditTagActivity.class).addFlags(67108864), 1004);
  }
}
