/*
 * Rebuilds the recent-message cache for the current AccountInfo.uin off the UI thread, then sends
 * MSG_HIDE_PROGRESSBAR so the handler rereads and shows the list.
 */
package unnamed;

import com.tencent.sc.activity.MessageBoxActivity;
import com.tencent.sc.app.ScCacheMgr;
import com.tencent.sc.data.AccountInfo;

/** Reloads the conversations of the message box from the database, then has the list shown. */
public class MessageBoxRefreshTask implements Runnable {

	private final MessageBoxActivity activity;

	public MessageBoxRefreshTask(MessageBoxActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ScCacheMgr.initRecentMsgCache(AccountInfo.uin);
		activity.handler.sendEmptyMessage(MessageBoxActivity.MSG_HIDE_PROGRESSBAR);
	}
}
