/*
 * Runs the message box's refresh cycle on the UI thread. A refresh request shows the progress
 * indicator and starts MessageBoxRefreshTask on ScAppInterface's executor. The task replies with
 * MSG_HIDE_PROGRESSBAR, which hides the indicator and rereads the list cursor.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.sc.activity.MessageBoxActivity;
import com.tencent.sc.app.ScAppInterface;

/**
 * The handler of the message box: a refresh (asked for, on resume, or after the unread messages
 * changed, 1236987225) reloads the conversations on the module's threads while the progress shows;
 * then the list is read again and the empty view shown when it has no rows.
 */
public class MessageBoxHandler extends Handler {

	/** ScAppInterface.sycQQUnreadNum: the unread messages changed. */
	public static final int MSG_UNREAD_CHANGED = 1236987225;

	private final MessageBoxActivity activity;

	public MessageBoxHandler(MessageBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessageBoxActivity.MSG_SHOW_PROGRESSBAR:
			activity.setProgressBarIndeterminateVisibility(true);
			break;
		case MessageBoxActivity.MSG_HIDE_PROGRESSBAR:
			activity.setProgressBarIndeterminateVisibility(false);
			showList();
			break;
		case MessageBoxActivity.MSG_REFRESH_LIST_REQ:
		case MessageBoxActivity.MSG_REFRESH_ONRESUME:
		case MSG_UNREAD_CHANGED:
			sendEmptyMessage(MessageBoxActivity.MSG_SHOW_PROGRESSBAR);
			ScAppInterface.execute(new MessageBoxRefreshTask(activity));
			break;
		}
	}

	private void showList() {
		if (activity.adapter == null) {
			return;
		}
		Cursor cursor = activity.adapter.getCursor();
		// A missing adapter, or a null or closed cursor, leaves the list as it is.
		if (cursor == null || cursor.isClosed()) {
			return;
		}
		// requery reruns the cursor's query so the rebuilt data shows up; the empty view then
		// depends on the new row count.
		cursor.requery();
		activity.adapter.notifyDataSetChanged();
		activity.emptyView.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
