/*
 * Hands a tap on the location bubble to QQMapActivity.openMapUrl.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * The bubble of a shown location opens it in a maps application.
 */
public class MarkerClickListener implements View.OnClickListener
{
  final QQMapActivity activity;

  public MarkerClickListener(QQMapActivity paramQQMapActivity)
  {
    this.activity = paramQQMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openMapUrl();
  }
}
