/*
 * Script command that starts NearbyTroopActivity from the host activity and returns 0 once
 * startActivity returns. A cleared activity reference makes the launch throw, and the catch turns
 * that into -1.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.mobileqq.activity.NearbyTroopActivity;
import com.tencent.mobileqq.jsp.PushBannerJavaInterface;

public class NearbyTroopCommand extends JsCommand
{	
	final PushBannerJavaInterface hostInterface;
	
	public NearbyTroopCommand(PushBannerJavaInterface javaInterface, String commandName, String argsJson, String callbackId)
	{
		super(javaInterface, commandName, argsJson, callbackId);
		
		this.hostInterface = javaInterface;
	}

	@Override
	public int execute() {
		int result = -1;
		try {
			WebView webView = (WebView) hostInterface.webViewRef.get();
			Activity activity = (Activity) hostInterface.activityRef.get();
			Intent intent = new Intent(activity, NearbyTroopActivity.class);
			activity.startActivity(intent);
			result = 0;
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}	
}
