/*
 * Runnable that starts receiving a chat item's picture as file type 1. The static receive takes
 * the file type as a parameter and picks the transfer call by chat type.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.transfile.TransFileController;

/**
 * Starts receiving the picture of a message (its url) unless it is being received already; the
 * chat's transfer handler follows it.
 */
public class ImageDownloadTask implements Runnable
{
  final ChatActivity activity;
  final ChatItemHolder item;

  public ImageDownloadTask(ChatActivity paramChatActivity, ChatItemHolder paramChatItemHolder)
  {
    this.activity = paramChatActivity;
    this.item = paramChatItemHolder;
  }

  public void run()
  {
    receive(this.activity, this.item.friendUin, this.item.chatType, this.item.url, this.item.msgId, 1);
  }

  static void receive(ChatActivity activity, String uin, int chatType, String url, long msgId, int fileType)
  {
    TransFileController controller = activity.app.getTransFileController();
    // A status other than -1 means the controller already tracks this message, so no second
    // transfer starts.
    if (controller.getTransStatus(uin, msgId) != -1)
      return;
    // Each chat type uses its own controller call, and a type not listed here starts nothing.
    switch (chatType)
    {
    case 0:
      controller.sendFileMessage(uin, url, msgId, fileType, 0L, false);
      break;
    case 1:
      controller.sendBuddyTransFile(uin, url, msgId, fileType, false);
      break;
    case 1001:
      controller.sendTransFile(uin, chatType, url, null, msgId, fileType, false);
      break;
    case 2000:
      controller.sendTransFileAlt(uin, chatType, url, null, msgId, fileType, false);
      break;
    }
  }
}
