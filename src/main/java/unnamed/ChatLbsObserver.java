/*
 * On a successful fix that carries an address, the address is written into the chat activity's own
 * intent as the "location" extra, replacing any earlier value. A failed fix, or one without an
 * address, leaves the extra unchanged.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.app.LBSObserver;

/**
 * The device's address, once known, is what messages to people nearby carry as the sender's
 * location (the chat intent's "location" extra, read by dispatchSend).
 */
public class ChatLbsObserver extends LBSObserver
{
  final ChatActivity activity;

  public ChatLbsObserver(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  protected void onGetLocation(boolean isSuccess, int latitude, int longitude, String address)
  {
    if ((isSuccess) && (address != null))
      this.activity.getIntent().putExtra("location", address);
  }
}
