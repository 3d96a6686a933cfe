/*
 * Stops the bubble's playback when MediaPlayer reports that the audio has reached its end, so the
 * bubble leaves its playing state without a tap.
 */
package unnamed;

import android.media.MediaPlayer;

import com.syteria.ui.feed.common.component.AudioFeedBubble;

public class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioFeedBubble bubble;
	
	public AudioCompletionListener(AudioFeedBubble bubble) {
		super();
		this.bubble = bubble;
	}

	public void onCompletion(MediaPlayer mp) {
        bubble.stopPlay();
	}
}
