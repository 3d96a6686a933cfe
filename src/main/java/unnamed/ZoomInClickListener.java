/*
 * Forwards each click on the view to the activity's map controller as a zoom in; which view was
 * clicked is ignored.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.QQMapActivity;

public class ZoomInClickListener implements View.OnClickListener
{
  final QQMapActivity activity;

  public ZoomInClickListener(QQMapActivity paramQQMapActivity)
  {
    this.activity = paramQQMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.mapController.zoomIn();
  }
}
