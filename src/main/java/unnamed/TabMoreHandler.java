/*
 * Runs on the main looper and is where the "more" tab's lists reach the screen; each message names
 * what changed. The messages that end a refresh all go through refreshDone. refreshDone clears the
 * pending time-out, drops the loading flag and tells the pull-down list the refresh is over.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tencent.sc.R;
import com.tencent.sc.activity.TabMoreActivity;

/**
 * The handler of the "more" tab: a list that came (the top menu, the apps, the recommended
 * software, the sites) is laid out again and the list redrawn; the stored lists came
 * (LOCFILE_COMPLETE) - shown, then refreshed from the server when the tab refreshes by itself;
 * the last list, a server error or the refresh time-out (LISTREFRESH) end the refresh.
 */
public class TabMoreHandler extends Handler {

	/** How long a refresh may take (ms). */
	public static final long REFRESH_TIMEOUT = 20 * 1000L;

	private final TabMoreActivity activity;

	public TabMoreHandler(TabMoreActivity activity) {
		// Bound to the main looper, so the list views may be touched whichever thread sends the
		// messages.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A closing screen, or one whose list view does not exist yet, ignores every message.
		if (activity.isFinishing() || activity.listView == null) {
			return;
		}
		switch (msg.what) {
		case TabMoreActivity.REFLASH_TOP_SOFTWARE:
			activity.buildIconLayout(activity.topSoftwareList, 1, true, true);
			// Only the top software list ends a refresh; the other lists just redraw.
			refreshDone();
			break;
		case TabMoreActivity.REFLASH_TX_SOFTWARE:
			activity.buildIconLayout(activity.txSoftwareList, 1, false, true);
			activity.listAdapter.notifyDataSetChanged();
			break;
		case TabMoreActivity.REFLASH_RECOMEND_SOFTWARE:
			activity.buildSoftwareLayout(activity.appRecommendList, activity.softwareRecommendList, true);
			activity.listAdapter.notifyDataSetChanged();
			break;
		case TabMoreActivity.REFLASH_WEB_SITE:
		// Web sites and app status changes need no new layout, only a redraw.
		case TabMoreActivity.Notify_App_Status:
			activity.listAdapter.notifyDataSetChanged();
			break;
		case TabMoreActivity.SEVER_ERROR:
			Toast.makeText(activity, R.string.sc_network_failure, Toast.LENGTH_SHORT).show();
			refreshDone();
			break;
		case TabMoreActivity.LOCFILE_COMPLETE:
			activity.buildIconLayout(activity.topSoftwareList, 1, true, true);
			activity.buildIconLayout(activity.txSoftwareList, 1, false, true);
			activity.listAdapter.notifyDataSetChanged();
			expandAll();
			activity.hasLoaded = true;
			if (activity.autoRefresh) {
				activity.resetScroll();
			}
			break;
		// This is the REFRESH_TIMEOUT message posted by TabMoreRefreshListener: no answer came in
		// time, so the refresh ends with what is on screen.
		case TabMoreActivity.LISTREFRESH:
			refreshDone();
			break;
		}
	}

	private void refreshDone() {
		// Removing the pending time-out stops an old LISTREFRESH from cutting short a refresh that
		// starts after this one.
		removeMessages(TabMoreActivity.LISTREFRESH);
		activity.loading = false;
		activity.listAdapter.notifyDataSetChanged();
		// Groups are expanded again after the data change, so every section stays open.
		expandAll();
		activity.listView.onRefreshComplete();
	}

	/**
	 * Expands every group the adapter reports at this moment; with zero groups nothing happens.
	 */
	private void expandAll() {
		for (int i = 0; i < activity.listAdapter.getGroupCount(); i++) {
			activity.listView.expandGroup(i);
		}
	}
}
