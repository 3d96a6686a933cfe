/*
 * Starts the mood editor for a result, after marking in the private preferences that it was opened
 * from this screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.sc.activity.QZonePublishMoodActivity;
import com.tencent.sc.activity.TabRemindActivity;
import com.tencent.sc.app.ScAppInterface;

/** The "send" button of the notices screen: the account posts a mood. */
public class RemindTitleClickListener implements View.OnClickListener {

	private final TabRemindActivity activity;

	public RemindTitleClickListener(TabRemindActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, QZonePublishMoodActivity.class);
		// CLEAR_TOP clears any activities above an editor already in the task instead of stacking
		// a new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// commit writes the flag before the editor is started.
		ScAppInterface.getPravitePreferences().edit().putString("isFromActivity", "isFromActivity").commit();
		// Request code 100 is the one this screen's onActivityResult receives for the editor's
		// result.
		activity.startActivityForResult(intent, 100);
	}
}
