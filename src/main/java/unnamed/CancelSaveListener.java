/*
 * Finishes the tag editor without saving anything; which button was pressed is not checked.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.EditTagActivity;

/**
 * Discard in "save the changes?": the tag editor closes and the card keeps its tags.
 */
public class CancelSaveListener implements DialogInterface.OnClickListener
{
  final EditTagActivity activity;

  public CancelSaveListener(EditTagActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
