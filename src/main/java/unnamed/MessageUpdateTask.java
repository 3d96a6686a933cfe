/*
 * Refreshes the chat screen after a store, in one of two ways. Either the list is reloaded, or the
 * pending latestMessage is consumed and turned into banner text plus a chat intent kept in the
 * banner's tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.service.message.EmoWindow;
import com.tencent.qq.kddi.transfile.TransfileUtile;

/**
 * Runs on the main thread after a message was stored: the unread count of the back button is
 * updated; a message of this chat (refreshState 1) is shown at the bottom of the list; a message
 * of another chat shows in the banner above the list, which opens that chat.
 */
public class MessageUpdateTask implements Runnable
{
  final ChatActivity activity;

  public MessageUpdateTask(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void run()
  {
    // Runs before the branch, so the back button count is updated on both paths.
    this.activity.refreshFriendCount();
    if (this.activity.refreshState == 1)
    {
      // latestMessage is left untouched on this path; it stays pending until a run with another
      // refreshState.
      this.activity.requestRefresh(true);
      return;
    }
    QQMessageFacade.Message message = this.activity.latestMessage;
    if (message == null)
      return;
    // Cleared before showing, so a second run without a new message returns at the null check
    // instead of showing the same banner again.
    this.activity.latestMessage = null;
    String name = message.frienduin;
    // istroop 0 takes the name from the cached friend, a troop message takes the troop name.
    // Either way the uin remains when no name is found.
    if (message.istroop == 0)
    {
      Friends friend = this.activity.app.cacheUtils.getFriends(message.frienduin);
      if ((friend != null) && (friend.name != null) && (friend.name.length() > 0))
        name = friend.name;
    }
    else
    {
      String troopName = this.activity.app.getTroopName(message.frienduin);
      if (troopName != null)
        name = troopName;
    }
    // File transfer protocol data is replaced by a fixed string; any other text has its emoticon
    // codes turned into symbols.
    String text = TransfileUtile.isTransFileProtocolData(message.msg) ? this.activity.getString(R.string.chat_banner_file) : EmoWindow.EmoCode2Symbol(message.msg);
    ((TextView)this.activity.topBanner).setText(name + ": " + text);
    // The banner's click reads this tag to open the other chat.
    this.activity.topBanner.setTag(this.activity.app.buildChatIntent(this.activity, message.frienduin, message.istroop));
    this.activity.topBanner.setVisibility(View.VISIBLE);
  }
}
