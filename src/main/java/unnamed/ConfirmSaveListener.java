/*
 * The loading dialog (0) is shown before commitChanges sends the tags, so it is already up during
 * the request; its dismissal is left to whatever handles the answer.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.EditTagActivity;

/**
 * Save in "save the changes?" on leaving the tag editor: the chosen tags are sent (a loading
 * dialog shows until the answer).
 */
public class ConfirmSaveListener implements DialogInterface.OnClickListener
{
  final EditTagActivity activity;

  public ConfirmSaveListener(EditTagActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.showDialog(0);
    this.activity.commitChanges();
  }
}
