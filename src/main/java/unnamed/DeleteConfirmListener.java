/*
 * Clears the current chat on confirm: every row of the chat's message table is deleted, the peer
 * leaves the recent list, and the chat view is refreshed.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.MessageRecord;

/**
 * The user confirmed deleting the messages of the chat (the system message chats): the chat's
 * table is emptied and the chat leaves the recent list.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener
{
  final ChatActivity activity;

  public DeleteConfirmListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // With no writable database the rows stay, but the recent entry is still removed and the view
    // still refreshed.
    SQLiteDatabase db = this.activity.app.getCurrentWritableDb();
    if (db != null)
      db.delete(MessageRecord.getTableName(this.activity.friendUin, this.activity.chatType), null, null);
    this.activity.app.getMessageFacade().removeRecentUser(this.activity.friendUin, this.activity.chatType);
    this.activity.requestRefresh(true);
  }
}
