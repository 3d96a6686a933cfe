package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * The last row of VisitorsActivity while there are more visitors or voters: the next page is
 * asked for (one request at a time).
 */
public class ActionClickListener implements View.OnClickListener
{
  final VisitorsActivity activity;

  public ActionClickListener(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    VisitorListAdapter adapter = this.activity.visitorAdapter;
    if ((adapter == null) || (!adapter.hasMore) || (adapter.showLoading) || (this.activity.refreshing)) {
      return;
    }
    adapter.showLoading = true;
    adapter.notifyDataSetChanged();
    this.activity.loadVisitorList(false);
  }
}
