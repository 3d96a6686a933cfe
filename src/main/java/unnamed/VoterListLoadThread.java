/*
 * Asks, from a background thread, for the first page of voters of the shown card, or of the
 * account's own card when toUin is 0. It does nothing unless the screen lists voters only.
 */
package unnamed;

import com.tencent.qq.kddi.activity.VisitorsActivity;
import com.tencent.qq.kddi.service.lbs.LBSUtil;

/**
 * VisitorsActivity opened without people: besides the cached lists, the first page of the voters
 * of the card is asked for (voters only; the visitors' screen has no voters).
 */
public class VoterListLoadThread extends Thread
{
  final VisitorsActivity activity;

  public VoterListLoadThread(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    VisitorsActivity a = this.activity;
    if (!a.votersOnly) {
      return;
    }
    // getAccount must return a decimal uin; anything else makes parseLong throw on this thread.
    long selfUin = Long.parseLong(a.app.getAccount());
    LBSUtil.getVoterList(a.app.getServiceHelper(), selfUin, a.toUin != 0L ? a.toUin : selfUin, 0L, VisitorListRequestThread.PAGE_SIZE);
  }
}
