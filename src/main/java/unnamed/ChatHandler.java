/*
 * Messages are handled on the main looper, so finish() runs on the UI thread; every message other
 * than MSG_DEL_FRIEND for this chat's uin is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * The chat's handler, as registered with QQAppInterface.setHandler: MSG_DEL_FRIEND (obj the uin)
 * closes the chat with a friend who was deleted.
 */
public class ChatHandler extends Handler
{
  final ChatActivity activity;

  public ChatHandler(ChatActivity paramChatActivity)
  {
    super(Looper.getMainLooper());
    this.activity = paramChatActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    // String.equals is false for a different uin or an obj that is not a String, and a null
    // friendUin never matches.
    if ((paramMessage.what == ChatActivity.MSG_DEL_FRIEND) && (this.activity.friendUin != null)
        && (this.activity.friendUin.equals(paramMessage.obj)))
      this.activity.finish();
  }
}
