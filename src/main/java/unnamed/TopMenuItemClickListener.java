/*
 * Keeps the whole url array and an index and reads urls[index] only when tapped, so the entry
 * opens whatever the array holds at that moment.
 */
package unnamed;

import android.view.View;

import com.tencent.sc.activity.TabMoreActivity;

/** An entry of the top menu of the "more" tab: its page (urls[index]). */
public class TopMenuItemClickListener implements View.OnClickListener {

	private final TabMoreActivity activity;
	private final String[] urls;
	private final int index;

	public TopMenuItemClickListener(TabMoreActivity activity, String[] urls, int index) {
		this.activity = activity;
		this.urls = urls;
		this.index = index;
	}

	public void onClick(View v) {
		activity.openUrlOrToast(urls[index]);
	}
}
