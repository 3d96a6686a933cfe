/*
 * Serves as the filter query of a FeedListAdapter.
 */
package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.tencent.sc.adapter.FeedListAdapter;

/**
 * The query of a feed list: the feeds are not filtered, so every constraint gives the list's own
 * rows, read again.
 */
public class FeedFilterQueryProvider implements FilterQueryProvider {

	private final FeedListAdapter adapter;

	public FeedFilterQueryProvider(FeedListAdapter adapter) {
		this.adapter = adapter;
	}

	public Cursor runQuery(CharSequence constraint) {
		Cursor cursor = adapter.getCursor();
		// Without a cursor there is nothing to refresh, and null is returned as it is.
		if (cursor != null) {
			// requery refreshes the same cursor object, so the filter hands back the adapter's own
			// cursor with current rows.
			cursor.requery();
		}
		return cursor;
	}
}
