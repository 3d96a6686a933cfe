/*
 * Clears the unread counts of all stored conversations, syncs the unread total, then asks the
 * message box handler to reload the list.
 */
package unnamed;

import android.view.View;

import com.tencent.sc.activity.MessageBoxActivity;
import com.tencent.sc.app.ScMsgSyncUtil;
import com.tencent.sc.data.MessageRecordDAO;

/** The clear button of the message box: every conversation is read and no longer shown. */
public class MessageBoxClearClickListener implements View.OnClickListener {

	private final MessageBoxActivity activity;

	public MessageBoxClearClickListener(MessageBoxActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		MessageRecordDAO.getInstance().clearUnreadCounts();
		ScMsgSyncUtil.sycQQUnreadNum();
		activity.handler.sendEmptyMessage(MessageBoxActivity.MSG_REFRESH_LIST_REQ);
	}
}
