/*
 * Serves two kinds of click, depending on which constructor built it. With a FeedDetailMainAction
 * it maps the clicked view's id to a button index and posts that index to the action's handler.
 * With a VisitorsActivity it starts loading the next page of the list.
 */
package unnamed;

import android.view.View;

import com.syteria.detail.component.FeedDetailMainAction;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * The last row of VisitorsActivity while there are more visitors or voters: the next page is
 * asked for (one request at a time).
 * <p>
 * A button of FeedDetailMainAction: its handler gets the button's index (BUTTON_PRAISE ...).
 */
public class ActionClickListener implements View.OnClickListener
{
  final VisitorsActivity activity;
  final FeedDetailMainAction mainAction;

  public ActionClickListener(VisitorsActivity activity)
  {
    this.activity = activity;
    this.mainAction = null;
  }

  public ActionClickListener(FeedDetailMainAction mainAction)
  {
    this.activity = null;
    this.mainAction = mainAction;
  }

  public void onClick(View v)
  {
    if (this.mainAction != null)
    {
      int id = v.getId();
      // Any id other than praise, comment or share falls through to BUTTON_MORE.
      int button = id == R.id.praiseButton ? FeedDetailMainAction.BUTTON_PRAISE
          : id == R.id.commentButton ? FeedDetailMainAction.BUTTON_COMMENT
          : id == R.id.shareButton ? FeedDetailMainAction.BUTTON_SHARE : FeedDetailMainAction.BUTTON_MORE;
      if (this.mainAction.handler != null)
        this.mainAction.handler.sendEmptyMessage(button);
      return;
    }
    VisitorListAdapter adapter = this.activity.visitorAdapter;
    // Nothing loads without an adapter, when no more pages are left, while a page is already
    // loading or while a refresh is running; the showLoading flag set below is what keeps a second
    // click from starting another load.
    if ((adapter == null) || (!adapter.hasMore) || (adapter.showLoading) || (this.activity.refreshing)) {
      return;
    }
    adapter.showLoading = true;
    adapter.notifyDataSetChanged();
    this.activity.loadVisitorList(false);
  }
}
