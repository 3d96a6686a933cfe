/*
 * Passes the tap straight to TabRemindActivity.refreshFeed; the listener holds no state of its
 * own.
 */
package unnamed;

import android.view.View;

import com.tencent.sc.activity.TabRemindActivity;

/** The refresh button of the empty notices screen. */
public class RemindRetryClickListener implements View.OnClickListener {

	private final TabRemindActivity activity;

	public RemindRetryClickListener(TabRemindActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.refreshFeed();
	}
}
