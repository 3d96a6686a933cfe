/*
 * Handles the result of a gift file download. On success it loads the file into the view's gift
 * player and redraws the view. On failure the view's shared toast briefly shows the file path.
 */
package unnamed;

import android.widget.Toast;

import com.syteria.ui.gift.GiftButtonView;
import com.syteria.ui.gift.HttpLoadFileTask;

public class GiftDownloadListener implements HttpLoadFileTask.OnHttpDownLoadFileListener {
	final GiftButtonView view;
	
	public GiftDownloadListener(GiftButtonView view) {
		super();
		this.view = view;
	}

	@Override
	public void onDownloadStart() {
		
	}

	@Override
	public void onDownloadSucceeded(String url, String filePath) {
        view.giftPlayer.load(filePath);
        // postInvalidate schedules the redraw on the UI thread, so it works from a background
        // callback.
        view.postInvalidate();
	}

	@Override
	public void onDownloadFailed(int retCode, String url, String filePath) {
		view.toast.setText(filePath);
        view.toast.setDuration(Toast.LENGTH_SHORT);
        view.toast.show();
	}
}
