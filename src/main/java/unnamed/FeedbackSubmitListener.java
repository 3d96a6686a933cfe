/*
 * Submit-button handler that trims the question text. Only for non-empty text does it call
 * _access$300 and then submitFeedback with the trimmed question, so a blank or whitespace-only
 * question does nothing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tencent.mobileqq.international.activity.FeedbackActivity;

public class FeedbackSubmitListener implements View.OnClickListener 
{
	final FeedbackActivity activity;
	
	public FeedbackSubmitListener(FeedbackActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String question = FeedbackActivity._access$200(activity).getEditableText().toString().trim();
		if (!TextUtils.isEmpty(question)) {
			FeedbackActivity._access$300(activity);
			FeedbackActivity.submitFeedback(activity, question);
		}
	}
}
