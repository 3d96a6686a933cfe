/*
 * Closes the map screen with a cancelled result.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * The map screen's back button: nothing is picked.
 */
public class LeftViewClickListener implements View.OnClickListener
{
  final QQMapActivity activity;

  public LeftViewClickListener(QQMapActivity paramQQMapActivity)
  {
    this.activity = paramQQMapActivity;
  }

  public void onClick(View paramView)
  {
    // RESULT_CANCELED is set before finish, so the caller receives it as the map screen's result.
    this.activity.setResult(QQMapActivity.RESULT_CANCELED);
    this.activity.finish();
  }
}
