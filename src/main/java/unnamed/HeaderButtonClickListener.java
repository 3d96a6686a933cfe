/*
 * Click handler that resets the more tab's scroll unless the activity reports that a load is
 * running.
 */
package unnamed;

import android.view.View;

import com.tencent.sc.activity.TabMoreActivity;

/** The refresh button of the "more" tab. */
public class HeaderButtonClickListener implements View.OnClickListener {

	private final TabMoreActivity activity;

	public HeaderButtonClickListener(TabMoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (!activity.loading) {
			activity.resetScroll();
		}
	}
}
