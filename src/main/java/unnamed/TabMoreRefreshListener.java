/*
 * Marks the tab as loading, records the time and asks for the top software list. It also arms a
 * LISTREFRESH time-out on the activity's handler, which TabMoreHandler clears when the answer or
 * an error comes first.
 */
package unnamed;

import com.tencent.sc.activity.TabMoreActivity;
import com.tencent.sc.widget.PullDownRefreshExpandableListView$OnRefreshListener;

/** The "more" tab refreshes: its lists are asked from the server, for at most REFRESH_TIMEOUT. */
public class TabMoreRefreshListener implements PullDownRefreshExpandableListView$OnRefreshListener {

	private final TabMoreActivity activity;

	public TabMoreRefreshListener(TabMoreActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		// Without a handler nothing could end the refresh, so it is not started.
		if (activity.handler == null) {
			return;
		}
		activity.loading = true;
		activity.lastRefreshTime = System.currentTimeMillis();
		activity.requestTopSoftware();
		// Any earlier time-out is removed first, so each pull has a single time-out counted from
		// now.
		activity.handler.removeMessages(TabMoreActivity.LISTREFRESH);
		activity.handler.sendEmptyMessageDelayed(TabMoreActivity.LISTREFRESH, TabMoreHandler.REFRESH_TIMEOUT);
	}
}
