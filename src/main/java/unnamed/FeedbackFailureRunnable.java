/*
 * Posted when a feedback submission fails. It calls the activity's _access$500 step, shows a toast
 * from a string resource and logs an error, leaving the activity open, whereas the success
 * runnable finishes it.
 */
package unnamed;

import com.tencent.mobileqq.international.activity.FeedbackActivity;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

public class FeedbackFailureRunnable implements Runnable
{
	final FeedbackActivity activity;
	
	public FeedbackFailureRunnable(FeedbackActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		FeedbackActivity._access$500(activity);
		QQToast.makeText(activity, 2131496110, 1).show();
		QLog.e("FeedBackActivity", 2, "feedback failed");
	}	
}
