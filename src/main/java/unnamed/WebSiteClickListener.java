/*
 * Binds one url to a click: every click on the view passes that fixed url to the activity's
 * openUrlOrToast.
 */
package unnamed;

import android.view.View;

import com.tencent.sc.activity.TabMoreActivity;

/** A site of the "more" tab: its page. */
public class WebSiteClickListener implements View.OnClickListener {

	private final TabMoreActivity activity;
	private final String url;

	public WebSiteClickListener(TabMoreActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void onClick(View v) {
		activity.openUrlOrToast(url);
	}
}
