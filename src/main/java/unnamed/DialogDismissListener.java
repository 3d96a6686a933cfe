/*
 * Resets userTouched to false in onDismiss, which runs for every way the dialog closes, buttons
 * and back alike, so the flag never outlives the prompt.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * The "locating failed" prompt went (retry, cancel or back): the touch that closed it picks no
 * point on the map.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener
{
  final QQMapActivity activity;

  public DialogDismissListener(QQMapActivity paramQQMapActivity)
  {
    this.activity = paramQQMapActivity;
  }

  public void onDismiss(DialogInterface paramDialogInterface)
  {
    this.activity.userTouched = false;
  }
}
