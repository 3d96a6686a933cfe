/*
 * Copies playback progress onto the bubble's progress view and its elapsed-time label, and does
 * nothing while the bubble has no progress view.
 */
package unnamed;

import com.syteria.component.sound.AudioMediaPlayer;
import com.syteria.ui.feed.common.component.AudioFeedBubble;

public class AudioProgressListener implements AudioMediaPlayer.OnProgressListener {
	final AudioFeedBubble bubble;
	
	public AudioProgressListener(AudioFeedBubble bubble) {
		super();
		this.bubble = bubble;
	}

	@Override
	public void onProgress(int current, int max) {
        if (bubble.progressView != null) {
            bubble.progressView.setPercent((float)current/(float)max);
            // The time is rounded up to whole seconds, so a current of 1500 shows as 2.
            bubble.updatePlayTime((int) Math.ceil(current / 1000.0f));
        }
	}
}
