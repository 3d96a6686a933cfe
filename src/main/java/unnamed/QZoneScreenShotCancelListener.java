/*
 * Dismissing the chooser without a choice, e.g. with the back key, ends QZoneScreenShotActivity,
 * so the screen never stays open with nothing chosen.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.sc.activity.QZoneScreenShotActivity;

/** Nothing was chosen: the screen closes. */
public class QZoneScreenShotCancelListener implements DialogInterface.OnCancelListener {

	private final QZoneScreenShotActivity activity;

	public QZoneScreenShotCancelListener(QZoneScreenShotActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
