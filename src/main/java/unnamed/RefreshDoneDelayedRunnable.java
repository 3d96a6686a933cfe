/*
 * Runs later through a handler, so it first checks that the screen is still alive. showHints holds
 * the empty-list rule that ReplaceListDelayedRunnable also uses.
 */
package unnamed;

import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * A second after a request failed: the hints with their buttons show only while nobody is listed.
 */
public class RefreshDoneDelayedRunnable implements Runnable
{
  final VisitorsActivity activity;

  public RefreshDoneDelayedRunnable(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    if (!this.activity.isFinishing()) {
      showHints(this.activity);
    }
  }

  /** The hints (buttonScrollView) show while the list is empty. */
  static void showHints(VisitorsActivity activity)
  {
    boolean empty = activity.visitorAdapter.dataList.size() == 0;
    // 0 is View.VISIBLE and 8 is View.GONE, so the hints take no space once anyone is listed.
    activity.buttonScrollView.setVisibility(empty ? 0 : 8);
  }
}
