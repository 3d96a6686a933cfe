/*
 * Runs on the UI thread to open the emoji home page for the current account and session id, with 5
 * as the third argument. The app reference is read when the task runs, not when it was posted.
 */
package unnamed;

import android.app.Activity;

import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.activity.EmojiMallHomePageActivity;

class EmojiHomeRunnable implements Runnable
{
	final EmojiHomeCommand owner;
	final Activity activity;
	
	EmojiHomeRunnable(EmojiHomeCommand owner, Activity activity)
	{
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		AppInterface app = (AppInterface) owner.hostInterface.appRef.get();
		EmojiMallHomePageActivity.openEmojiHomePage(activity, app.getAccount(), 5, app.getSid());
	}
}
