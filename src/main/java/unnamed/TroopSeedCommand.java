/*
 * Script command that reads the WebView's current page title and passes it, with 0, to
 * startTroopSeedActivityForResult from the host activity. It returns 0 when that call returns, and
 * -1 on any exception, including a cleared WebView reference.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebView;

import com.tencent.mobileqq.activity.TroopSeedActivity;
import com.tencent.mobileqq.jsp.PushBannerJavaInterface;

public class TroopSeedCommand extends JsCommand
{
	final PushBannerJavaInterface hostInterface;
	
	public TroopSeedCommand(PushBannerJavaInterface javaInterface, String commandName, String argsJson, String callbackId)
	{	
		super(javaInterface, commandName, argsJson, callbackId);
		
		this.hostInterface = javaInterface;
	}

	@Override
	public int execute() {
		int result = -1;
		try {
			WebView webView = (WebView) hostInterface.webViewRef.get();
			String title = webView.getTitle();
			
			Activity activity = (Activity) hostInterface.activityRef.get();
			TroopSeedActivity.startTroopSeedActivityForResult(activity, 0, title);
			result = 0;
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}	
}
