/*
 * Handles taps on feed rows: the tapped cursor row is read into a FriendFeed, and only the
 * "MoreFeed" marker acts. loadingRow is static, so all instances share one loading row, and
 * stopLoading can be called from wherever the loading ends.
 */
package com.tencent.sc.adapter;

import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.sc.R;
import com.tencent.sc.data.FriendFeed;
import com.tencent.sc.widget.PullDownRefreshListView;

/**
 * Clicks on the rows of a feed list. The "more" marker row loads the next feeds (the list's
 * onLoadMore) and shows that it loads until the rows are bound again, stopLoading (a failed
 * request) or 10 seconds passed. Other rows have nothing more to show.
 */
public class FeedListOnItemClick implements AdapterView.OnItemClickListener {

	/** The "more" row that shows it is loading, if any. */
	private static TextView loadingRow;

	private static final long LOADING_TIMEOUT = 10 * 1000L;

	private final Handler handler;

	public FeedListOnItemClick(Handler handler) {
		this.handler = handler;
	}

	/** The loading of more feeds ended without them: the row shows "more" again. */
	public static void stopLoading() {
		if (loadingRow != null) {
			loadingRow.setText(R.string.sc_load_more);
			loadingRow = null;
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Items that are not cursor rows are ignored.
		if (!(item instanceof Cursor)) {
			return;
		}
		FriendFeed feed = new FriendFeed();
		feed.readFromCursor((Cursor) item);
		if (!"MoreFeed".equals(feed.feedName)) {
			return;
		}
		// Replaces any earlier loading row without resetting its text.
		loadingRow = (TextView) view.findViewById(R.id.sc_feed_more);
		loadingRow.setText(R.string.sc_loading_more);
		// the row stops showing it loads when nothing came in time
		handler.postDelayed(new Runnable() {
			public void run() {
				stopLoading();
			}
		}, LOADING_TIMEOUT);
		// Only a PullDownRefreshListView parent is asked to load.
		if (parent instanceof PullDownRefreshListView) {
			((PullDownRefreshListView) parent).loadMore();
		}
	}
}
