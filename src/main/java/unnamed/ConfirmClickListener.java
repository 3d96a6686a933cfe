/*
 * Holds the dialog it was attached to. Clicking dismisses that dialog, then starts a new location
 * attempt through retryLocation.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * "Retry" of the "locating failed" prompt: the device is located again.
 */
public class ConfirmClickListener implements View.OnClickListener
{
  final QQMapActivity activity;
  final Dialog dialog;

  public ConfirmClickListener(QQMapActivity paramQQMapActivity, Dialog paramDialog)
  {
    this.activity = paramQQMapActivity;
    this.dialog = paramDialog;
  }

  public void onClick(View paramView)
  {
    // The prompt closes first, so it does not stay over the map during the new attempt.
    this.dialog.dismiss();
    this.activity.retryLocation();
  }
}
