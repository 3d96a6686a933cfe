/*
 * The row's isSend flag, held from construction, decides what happens when playback ends, so each
 * playback needs a listener made for its own row.
 */
package unnamed;

import android.media.MediaPlayer;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * A voice message played from its bubble finished: a received one goes on with the next unread
 * one, an own one just stops.
 */
public class PttCompletionListener implements MediaPlayer.OnCompletionListener
{
  final ChatActivity activity;
  /**
   * The row whose voice was playing; its isSend flag picks between stopping and going on.
   */
  final ChatItemHolder item;

  public PttCompletionListener(ChatActivity paramChatActivity, ChatItemHolder paramChatItemHolder)
  {
    this.activity = paramChatActivity;
    this.item = paramChatItemHolder;
  }

  public void onCompletion(MediaPlayer paramMediaPlayer)
  {
    if (this.item.isSend)
      this.activity.stopPlayback();
    else
      this.activity.playNextAutoItem();
  }
}
