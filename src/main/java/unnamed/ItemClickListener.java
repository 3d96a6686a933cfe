/*
 * Reads the ChatItemHolder from the clicked view's tag and decides by itemType and by whether
 * item.url is a local path. A type 1 picture opens in PhotoPreview when its local file exists, or
 * is downloaded when it is received and remote. A type 2 voice item calls requestThumb when remote
 * and stops playback when its url matches playingUrl. Otherwise it plays through playPtt for a
 * sent item or playVoice for a received one.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.activity.PhotoPreview;
import com.tencent.qq.kddi.app.AppConstants;

import java.io.File;

/**
 * The bubble of a picture or voice message: a picture on the card opens in PhotoPreview (from
 * where it can be doodled on or kept as an own emoticon), one not received yet is fetched; a voice
 * message plays (a received one marks it read and goes on with the next unread one), or stops
 * when it is the one playing.
 */
public class ItemClickListener implements View.OnClickListener
{
  final ChatActivity activity;

  public ItemClickListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onClick(View paramView)
  {
    ChatItemHolder item = (ChatItemHolder)paramView.getTag();
    if ((item == null) || (item.url == null))
      return;
    // A url under the sd card root or under /data/media/ counts as local; any other url is treated
    // as remote.
    boolean local = (item.url.startsWith(AppConstants.SDCARD_ROOT)) || (item.url.startsWith("/data/media/"));
    if (item.itemType == 1)
    {
      if ((local) && (new File(item.url).exists()))
      {
        Intent intent = new Intent(this.activity, PhotoPreview.class);
        intent.setData(Uri.fromFile(new File(item.url)));
        intent.putExtra("requestType", ChatActivity.VIEW);
        intent.putExtra("friendUin", this.activity.friendUin);
        intent.putExtra("curType", this.activity.chatType);
        this.activity.startActivityForResult(intent, ChatActivity.VIEW);
      }
      else if ((!item.isSend) && (!local))
      {
        // Only a received item with a remote url is downloaded; a sent item, or a local path whose
        // file is gone, does nothing.
        this.activity.requestDownload(item);
      }
    }
    else if (item.itemType == 2)
    {
      if (!local)
      {
        this.activity.requestThumb(item);
      }
      else if ((this.activity.playingUrl != null) && (this.activity.playingUrl.equals(item.url)))
      {
        this.activity.stopPlayback();
      }
      else if (item.isSend)
      {
        this.activity.playPtt(item);
      }
      else
      {
        this.activity.playVoice(item.url, item.msgId);
      }
    }
  }
}
