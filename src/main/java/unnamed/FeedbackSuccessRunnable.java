/*
 * Posted after a successful submission. It calls _access$500, shows a toast from a string resource
 * and finishes the activity.
 */
package unnamed;

import com.tencent.mobileqq.international.activity.FeedbackActivity;
import com.tencent.mobileqq.widget.QQToast;

public class FeedbackSuccessRunnable implements Runnable
{
	final FeedbackActivity activity;
	
	public FeedbackSuccessRunnable(FeedbackActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		FeedbackActivity._access$500(activity);
		QQToast.makeText(activity, 2131494041, 0).show();
		activity.finish();
	}
}
