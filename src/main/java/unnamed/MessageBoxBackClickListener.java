/*
 * Closes the message box when its back button is tapped.
 */
package unnamed;

import android.view.View;

import com.tencent.sc.activity.MessageBoxActivity;

/** The back button of the message box. */
public class MessageBoxBackClickListener implements View.OnClickListener {

	private final MessageBoxActivity activity;

	public MessageBoxBackClickListener(MessageBoxActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
