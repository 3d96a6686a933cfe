/*
 * Tells the visitors screen's adapter to redraw its rows from its current data; before the adapter
 * exists it does nothing.
 */
package unnamed;

import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * Draws the visitors or voters again (on the main thread).
 */
public class UiUpdateRunnable implements Runnable
{
  final VisitorsActivity activity;

  public UiUpdateRunnable(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    if (this.activity.visitorAdapter != null) {
      this.activity.visitorAdapter.notifyDataSetChanged();
    }
  }
}
