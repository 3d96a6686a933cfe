/*
 * Script command that opens the emoji mall home page by posting an EmojiHomeRunnable to the host
 * activity's UI thread. It returns 0 even when the activity reference is already cleared and
 * nothing is posted. Only an exception gives -1.
 */
package unnamed;

import android.app.Activity;

import com.tencent.mobileqq.jsp.PushBannerJavaInterface;

public class EmojiHomeCommand extends JsCommand
{
	final PushBannerJavaInterface hostInterface;

	public EmojiHomeCommand(PushBannerJavaInterface javaInterface, String commandName, String argsJson, String callbackId)
	{
		super(javaInterface, commandName, argsJson, callbackId);
		
		this.hostInterface = javaInterface;
	}

	@Override
	public int execute() {
		int result = -1;
		try {
			Activity activity = (Activity) hostInterface.activityRef.get();						
			if (activity != null) {
				activity.runOnUiThread(new EmojiHomeRunnable(this, activity));
			}
			result = 0;
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}
}
