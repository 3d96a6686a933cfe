/*
 * Holds one app's package name and address, and each click passes both to
 * TabMoreActivity.launchApp; the clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.tencent.sc.activity.TabMoreActivity;

/** An app of the "more" tab (title): the app when it is installed, else its page. */
public class AppItemClickListener implements View.OnClickListener {

	private final TabMoreActivity activity;
	private final String packageName;
	private final String url;

	public AppItemClickListener(TabMoreActivity activity, String packageName, String url, String title) {
		this.activity = activity;
		this.packageName = packageName;
		this.url = url;
	}

	public void onClick(View v) {
		activity.launchApp(packageName, url);
	}
}
