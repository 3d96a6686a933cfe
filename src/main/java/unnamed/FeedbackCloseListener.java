/*
 * Close-button handler that calls the activity's _access$100 step before finishing the activity.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.international.activity.FeedbackActivity;

public class FeedbackCloseListener implements View.OnClickListener 
{
	final FeedbackActivity activity;
	
	public FeedbackCloseListener(FeedbackActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		FeedbackActivity._access$100(activity);
		activity.finish();
	}
}
