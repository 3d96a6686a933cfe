/*
 * When run, removes the notices list's header and clears its error text.
 */
package unnamed;

import com.tencent.sc.activity.TabRemindActivity;

/** A second after a failed request: the error header of the notices goes away. */
public class RemindErrorDelayTask implements Runnable {

	private final TabRemindActivity activity;

	public RemindErrorDelayTask(TabRemindActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.listView.clearHeaderView();
		// The error text is cleared along with the header.
		activity.listView.setErrorRst("");
	}
}
