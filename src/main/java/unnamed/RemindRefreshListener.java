/*
 * Turns each list callback into a new feed request. A pull or a retry also schedules a header
 * collapse ten seconds later.
 */
package unnamed;

import com.tencent.sc.activity.TabRemindActivity;
import com.tencent.sc.widget.PullDownRefreshListView;

/**
 * The notices list asks for its data: a pull or a retry asks again, hiding the header when nothing
 * came in ten seconds; there is one page of notices, so "more" asks again too.
 */
public class RemindRefreshListener implements PullDownRefreshListView.OnRefreshListener {

	private static final long COLLAPSE_DELAY = 10 * 1000L;

	private final TabRemindActivity activity;

	public RemindRefreshListener(TabRemindActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.requestFeedData();
		collapseLater();
	}

	public void onClean() {
		// Before asking again, a retry hides the header's text and icon.
		activity.listView.getHeaderView().findViewById(com.tencent.sc.R.id.text).setVisibility(android.view.View.GONE);
		activity.listView.getHeaderView().findViewById(com.tencent.sc.R.id.icon).setVisibility(android.view.View.GONE);
		activity.requestFeedData();
		collapseLater();
	}

	public void onLoadMore() {
		// A load-more schedules no collapse.
		activity.requestFeedData();
	}

	private void collapseLater() {
		// The delayed collapse is never cancelled here, so it also runs after a load that
		// succeeded; setResult(false) is called on the list every time.
		activity.handler.postDelayed(new Runnable() {
			public void run() {
				activity.listView.setResult(false);
			}
		}, COLLAPSE_DELAY);
	}
}
