/*
 * Error listener for voice message playback.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * A voice message could not be played: playing stops and the user is told.
 */
public class PlayErrorListener implements MediaPlayer.OnErrorListener
{
  final ChatActivity activity;

  public PlayErrorListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
  {
    this.activity.stopPlayback();
    Toast.makeText(this.activity, R.string.chat_play_failed, Toast.LENGTH_SHORT).show();
    // Returning true marks the error as handled, so the player does not go on to call the
    // completion listener and no next voice message starts automatically.
    return true;
  }
}
