/*
 * Turns a tap on an audio feed bubble into a play toggle: play state 0 starts playback, states 1
 * and 2 stop it, and any other state is ignored.
 */
package unnamed;

import android.view.View;

import com.syteria.ui.feed.common.component.AudioFeedBubble;

public class AudioBubbleClickListener implements View.OnClickListener {
	final AudioFeedBubble bubble;
	
	public AudioBubbleClickListener(AudioFeedBubble bubble) {
		super();
		this.bubble = bubble;
	}

	public void onClick(View v) {
        switch (bubble.playState) {
        case 0:
            bubble.startPlay();
            break;
        case 1:
        case 2:
            bubble.stopPlay();
            break;
        }
	}
}
