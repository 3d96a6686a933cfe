/*
 * Chains automatic voice playback.
 */
package unnamed;

import android.media.MediaPlayer;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * A received voice message finished playing: the next unread one that arrived after it plays.
 */
public class PlayCompletionListener implements MediaPlayer.OnCompletionListener
{
  final ChatActivity activity;

  public PlayCompletionListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onCompletion(MediaPlayer paramMediaPlayer)
  {
    // ChatActivity picks and starts the next item; this listener only triggers it.
    this.activity.playNextAutoItem();
  }
}
