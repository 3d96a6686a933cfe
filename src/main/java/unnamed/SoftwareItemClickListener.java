/*
 * Opens the item's url through TabMoreActivity.openUrlOrToast; the url is fixed when the listener
 * is built.
 */
package unnamed;

import android.view.View;

import com.tencent.sc.activity.TabMoreActivity;

/** A recommended software of the "more" tab: its page (fileUid names its download file). */
public class SoftwareItemClickListener implements View.OnClickListener {

	private final TabMoreActivity activity;
	private final String url;

	public SoftwareItemClickListener(TabMoreActivity activity, String fileUid, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void onClick(View v) {
		activity.openUrlOrToast(url);
	}
}
