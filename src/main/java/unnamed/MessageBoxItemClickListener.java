/*
 * Marks the tapped conversation as read and opens the chat for its uin in the main program's
 * HomeActivity.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.sc.activity.MessageBoxActivity;
import com.tencent.sc.app.ScMsgSyncUtil;
import com.tencent.sc.data.MessageRecord;
import com.tencent.sc.data.MessageRecordDAO;

/**
 * A tap on a conversation of the message box: it is read, and the main program opens the chat
 * with that person (its home screen takes chat intents: category CHAT, extras "uin", "uin type").
 */
public class MessageBoxItemClickListener implements AdapterView.OnItemClickListener {

	private final MessageBoxActivity activity;

	public MessageBoxItemClickListener(MessageBoxActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		if (cursor == null) {
			return;
		}
		MessageRecord record = new MessageRecord();
		record.readFrom(cursor);
		// Only a conversation with unread messages is written back, resynced and refreshed;
		// tapping a conversation that is already read just opens the chat.
		if (record.unreadNum != 0) {
			record.unreadNum = 0;
			MessageRecordDAO.getInstance().insertOrUpdateRecord(record);
			ScMsgSyncUtil.sycQQUnreadNum();
			activity.handler.sendEmptyMessage(MessageBoxActivity.MSG_REFRESH_LIST_REQ);
		}
		Intent intent = new Intent();
		// The activity is named by a string, resolved at run time in the context's package.
		intent.setClassName(activity, "com.tencent.qq.kddi.activity.HomeActivity");
		intent.addCategory("android.intent.category.CHAT");
		intent.putExtra("uin", record.uin);
		intent.putExtra("uin type", 0);
		// CLEAR_TOP removes the activities above an existing HomeActivity in its task, instead of
		// stacking a new copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
