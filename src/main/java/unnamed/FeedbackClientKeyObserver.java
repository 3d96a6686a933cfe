/*
 * Continues a feedback submission once the account manager returns a client key. Without a key it
 * posts the _access$800 runnable through _access$700, the same one FeedbackPostTask posts on
 * failure. With a key it builds the feedback URL from the current uin, the key, a string resource
 * and the extra info, then starts a FeedbackPostTask to send it in the background.
 */
package unnamed;

import com.tencent.mobileqq.international.activity.FeedbackActivity;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.AccountObserver;

public class FeedbackClientKeyObserver extends AccountObserver
{
	final FeedbackActivity activity;
	final String extraInfo;
	
	public FeedbackClientKeyObserver(FeedbackActivity activity, String extraInfo)
	{
		this.activity = activity;
		this.extraInfo = extraInfo;
	}

	@Override
	public void onUpdateSTwxWeb(String key) {
		// the client key is a credential, so only its presence is logged
		QLog.d("FeedBackActivity", 2, "clientkey -->" + (key == null ? "null" : "received"));
		
		if (key == null) {
			FeedbackActivity._access$700(activity).post(FeedbackActivity._access$800(activity));
		}
		else {
			String feedbackurl = FeedbackActivity.buildFeedbackUrl(FeedbackActivity.getAppInterface(activity).getCurrentAccountUin(), key, activity.getString(2131494043), extraInfo);
			QLog.d("FeedBackActivity", 2, "feedback url built");
			new FeedbackPostTask(activity).execute(new String[]{ feedbackurl });
		}
	}
}
