/*
 * Hides the soft keyboard when the user starts dragging the notices list.
 */
package unnamed;

import android.widget.AbsListView;

import com.tencent.sc.activity.TabRemindActivity;

/** Scrolling the notices puts the keyboard away, if the screen has one up. */
public class RemindScrollListener implements AbsListView.OnScrollListener {

	private final TabRemindActivity activity;

	public RemindScrollListener(TabRemindActivity activity) {
		this.activity = activity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the start of a touch drag acts, not flings or the idle state. A screen with no
		// input method manager is skipped.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && activity.inputMethodManager != null) {
			activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * No work is done on each scroll frame.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
