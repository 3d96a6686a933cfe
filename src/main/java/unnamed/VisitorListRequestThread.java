/*
 * Sends one page request for a card's voters or visitors from a background thread, so the network
 * call stays off the UI thread. run reads the activity's toUin, votersOnly and paging marks when
 * it runs, not when the thread is built. It then passes LBSUtil the offset and PAGE_SIZE.
 */
package unnamed;

import com.tencent.qq.kddi.activity.VisitorsActivity;
import com.tencent.qq.kddi.service.lbs.LBSUtil;

/**
 * Asks for a page of the voters (voters only) or visitors of the card toUin (the own card when
 * none is given): the first page on a refresh, else the page after nextMidVoter /
 * nextMidVisitor. The answer comes to VisitorsActivity.onActionResult.
 */
public class VisitorListRequestThread extends Thread
{
  public static final int PAGE_SIZE = 20;
  final VisitorsActivity activity;
  final boolean isRefresh;
  final long selfUin;

  public VisitorListRequestThread(VisitorsActivity activity, boolean isRefresh, long selfUin)
  {
    this.activity = activity;
    this.isRefresh = isRefresh;
    this.selfUin = selfUin;
  }

  public void run()
  {
    VisitorsActivity a = this.activity;
    long target = a.toUin != 0L ? a.toUin : this.selfUin;
    if (a.votersOnly) {
      // A refresh always starts from 0; otherwise a negative mark is clamped to 0, so nextMidVoter
      // -1 also asks for the first page.
      LBSUtil.getVoterList(a.app.getServiceHelper(), this.selfUin, target, this.isRefresh ? 0L : Math.max(0L, a.nextMidVoter), PAGE_SIZE);
    } else {
      LBSUtil.getVisitorList(a.app.getServiceHelper(), this.selfUin, target, this.isRefresh ? 0L : Math.max(0L, a.nextMidVisitor), PAGE_SIZE);
    }
  }
}
