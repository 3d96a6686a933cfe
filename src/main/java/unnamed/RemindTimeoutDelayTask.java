/*
 * Clears the notices list's header and its error text, the same steps as the other delayed notice
 * tasks.
 */
package unnamed;

import com.tencent.sc.activity.TabRemindActivity;

/** A second after a request could not be sent (no network): the error header goes away. */
public class RemindTimeoutDelayTask implements Runnable {

	private final TabRemindActivity activity;

	public RemindTimeoutDelayTask(TabRemindActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.listView.clearHeaderView();
		// The error text is cleared along with the header.
		activity.listView.setErrorRst("");
	}
}
