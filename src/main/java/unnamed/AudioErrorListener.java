/*
 * Reports a MediaPlayer playback error on the bubble, using the localized voice-play error string
 * whatever the error code is.
 */
package unnamed;

import android.media.MediaPlayer;

import com.syteria.ui.feed.common.component.AudioFeedBubble;
import com.tencent.common.app.BaseApplicationImpl;

public class AudioErrorListener implements MediaPlayer.OnErrorListener {
	final AudioFeedBubble bubble;
	
	public AudioErrorListener(AudioFeedBubble bubble) {
		super();
		this.bubble = bubble;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
        String error = BaseApplicationImpl.getContext().getString(R.string.feed_play_voice_error);
        switch (what) {
        case -2:
            error = BaseApplicationImpl.getContext().getString(R.string.feed_play_voice_error);
            break;
        }
        
        bubble.showError(error);
        // Returning false tells MediaPlayer the error was not handled, so the player then calls
        // any completion listener set on it.
        return false;
	}
}
