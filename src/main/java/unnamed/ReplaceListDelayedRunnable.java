/*
 * On a screen that is still alive, updates the refresh time, clears the backgrounds, and then sets
 * hint visibility from whether the list is empty.
 */
package unnamed;

import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * A second after a page was shown: the refresh time goes into the pull header, and the hints with
 * their buttons show only while nobody is listed.
 */
public class ReplaceListDelayedRunnable implements Runnable
{
  final VisitorsActivity activity;

  public ReplaceListDelayedRunnable(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    if (this.activity.isFinishing()) {
      return;
    }
    this.activity.updateRefreshTime();
    this.activity.clearBackgrounds();
    // Uses the same empty-list rule as the path after a failed request.
    RefreshDoneDelayedRunnable.showHints(this.activity);
  }
}
