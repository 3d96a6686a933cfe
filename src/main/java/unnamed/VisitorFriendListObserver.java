/*
 * Observer of friend list events for the visitors screen. A successful face update or info update
 * redraws the list, whatever the uin, and failures are ignored.
 */
package unnamed;

import com.tencent.qq.kddi.activity.VisitorsActivity;
import com.tencent.qq.kddi.app.FriendListObserver;

/**
 * A face or the name of someone arrived while the visitors or voters are shown: they are drawn
 * again.
 */
public class VisitorFriendListObserver extends FriendListObserver
{
  final VisitorsActivity activity;

  public VisitorFriendListObserver(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  protected void onUpdateCustomHead(boolean isSuccess, String uin)
  {
    if (isSuccess) {
      // Every successful update redraws the whole list, not just the row of that uin.
      new UiUpdateRunnable(this.activity).run();
    }
  }

  protected void onUpdateFriendInfo(String uin, boolean isSuccess)
  {
    if (isSuccess) {
      new UiUpdateRunnable(this.activity).run();
    }
  }
}
