/*
 * A Runnable so that callers can post it; run passes the row's friendUin, chatType, url and msgId
 * to ImageDownloadTask.receive with kind 2.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * Starts receiving the voice message of a message (its url) unless it is being received already.
 */
public class PttDownloadTask implements Runnable
{
  final ChatActivity activity;
  final ChatItemHolder item;

  public PttDownloadTask(ChatActivity paramChatActivity, ChatItemHolder paramChatItemHolder)
  {
    this.activity = paramChatActivity;
    this.item = paramChatItemHolder;
  }

  public void run()
  {
    ImageDownloadTask.receive(this.activity, this.item.friendUin, this.item.chatType, this.item.url, this.item.msgId, 2);
  }
}
