/*
 * Clears the notices list's header and its result text, the same two steps as the error and
 * timeout tasks.
 */
package unnamed;

import com.tencent.sc.activity.TabRemindActivity;

/** A second after the notices came: the "updated" header goes away. */
public class RemindLoadDoneDelayTask implements Runnable {

	private final TabRemindActivity activity;

	public RemindLoadDoneDelayTask(TabRemindActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.listView.clearHeaderView();
		// The result text is cleared along with the header.
		activity.listView.setErrorRst("");
	}
}
