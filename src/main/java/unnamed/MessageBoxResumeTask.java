/*
 * Calls clearNotifyCount with 0, then sends MSG_REFRESH_ONRESUME, which the handler treats like
 * any other refresh request.
 */
package unnamed;

import com.tencent.sc.activity.MessageBoxActivity;
import com.tencent.sc.app.MsgNotifacation;

/** The message box shows again: the fetched messages were seen; the list is refreshed. */
public class MessageBoxResumeTask implements Runnable {

	private final MessageBoxActivity activity;

	public MessageBoxResumeTask(MessageBoxActivity activity) {
		this.activity = activity;
	}

	public void run() {
		MsgNotifacation.getInstance().clearNotifyCount(0);
		activity.handler.sendEmptyMessage(MessageBoxActivity.MSG_REFRESH_ONRESUME);
	}
}
