/*
 * Reads the tapped view's tag and hands it to TabMoreActivity.openUrlOrToast.
 */
package unnamed;

import android.view.View;

import com.tencent.sc.activity.TabMoreActivity;

/** A view of the "more" tab whose tag is an address: that page. */
public class TabMoreClickListener implements View.OnClickListener {

	private final TabMoreActivity activity;

	public TabMoreClickListener(TabMoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Object tag = v.getTag();
		// A tag that is missing or not a String is passed as null, so openUrlOrToast decides what
		// happens in that case.
		activity.openUrlOrToast(tag instanceof String ? (String) tag : null);
	}
}
