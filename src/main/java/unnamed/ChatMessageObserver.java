/*
 * Reacts only to events about the chat that is open now. A send result for the open peer's uin
 * refreshes the list. Removal of the troop that is open as a troop chat (chatType 1) finishes the
 * activity. Events for other uins, or while no peer is set, are ignored.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.app.MessageObserver;
import com.tencent.qq.kddi.utils.SendMessageHandler;

/**
 * Message handler results for the open chat: a send result (a failed send is flagged on its
 * record) shows in the list, and a removed troop closes its chat.
 */
public class ChatMessageObserver extends MessageObserver
{
  final ChatActivity activity;

  public ChatMessageObserver(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  protected void onSendResult(boolean isSuccess, String uin, int uinType, int replyCode, SendMessageHandler handler, long dbId)
  {
    // isSuccess is not checked, so successful and failed sends both refresh the list.
    if ((this.activity.friendUin != null) && (this.activity.friendUin.equals(uin)))
      this.activity.requestRefresh(false);
  }

  protected void onTroopRemoved(boolean isSuccess, String troopUin)
  {
    if ((this.activity.chatType == 1) && (this.activity.friendUin != null) && (this.activity.friendUin.equals(troopUin)))
      this.activity.finish();
  }
}
