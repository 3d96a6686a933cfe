/*
 * Keeps the view from _access$000 enabled only while the feedback text has non-whitespace content,
 * checking again after every edit. The other TextWatcher callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.tencent.mobileqq.international.activity.FeedbackActivity;

public class FeedbackTextWatcher implements TextWatcher
{
	final FeedbackActivity activity;
	
	public FeedbackTextWatcher(FeedbackActivity activity)
	{
		this.activity = activity;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged(Editable s) {
		String str = s.toString();
		// Trimming first means "   " counts as empty and disables it, the same trim the submit
		// handler applies before sending.
		if (TextUtils.isEmpty(str.trim())) {
			FeedbackActivity._access$000(activity).setEnabled(false);
		}
		else {
			FeedbackActivity._access$000(activity).setEnabled(true);
		}
	}
}
