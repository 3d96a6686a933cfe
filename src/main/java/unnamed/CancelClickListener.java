/*
 * A click only dismisses the given dialog; the map screen is left as it is.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * "Cancel" of the "locating failed" prompt: the user picks the point on the map by hand (the send
 * button keeps offering to retry).
 */
public class CancelClickListener implements View.OnClickListener
{
  final QQMapActivity activity;
  final Dialog dialog;

  public CancelClickListener(QQMapActivity paramQQMapActivity, Dialog paramDialog)
  {
    this.activity = paramQQMapActivity;
    this.dialog = paramDialog;
  }

  public void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
