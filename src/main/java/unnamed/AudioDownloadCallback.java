/*
 * Receives the result of a bubble's audio download. On success it plays the downloaded file, but
 * only if the bubble is still in play state 2. On failure it passes the file path to showError.
 * The start of a download needs no action.
 */
package unnamed;

import com.syteria.ui.feed.common.component.AudioFeedBubble;
import com.syteria.util.HttpLoadFileTask;

public class AudioDownloadCallback implements HttpLoadFileTask.OnHttpLoadFileCallback {
	final AudioFeedBubble bubble;
	
	public AudioDownloadCallback(AudioFeedBubble bubble) {
		super();
		this.bubble = bubble;
	}

	@Override
	public void onLoadStart() {
		
	}

	@Override
	public void onLoadSucceeded(String url, String filePath) {
		// 2: still waiting for the download to finish
		if (bubble.playState == 2) {
		    bubble.playFile(filePath);
		}
	}
	
	@Override
	public void onLoadFailed(int retCode, String url, String filePath) {
		bubble.showError(filePath);
	}
}
