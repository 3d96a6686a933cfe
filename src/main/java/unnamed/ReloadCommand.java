/*
 * Script command that reloads the bridge's WebView. It returns 0 on success, and -1 when the view
 * reference is cleared or reload throws.
 */
package unnamed;

import android.webkit.WebView;

import com.tencent.mobileqq.jsp.PushBannerJavaInterface;

public class ReloadCommand extends JsCommand
{	
	final PushBannerJavaInterface hostInterface;
	
	public ReloadCommand(PushBannerJavaInterface javaInterface, String commandName, String argsJson, String callbackId)
	{
		super(javaInterface, commandName, argsJson, callbackId);
		
		hostInterface = javaInterface;
	}

	@Override
	public int execute() {
		int result = -1;
		WebView webView = (WebView) hostInterface.webViewRef.get();
		if (webView != null) {		
			try {
				webView.reload();
				result = 0;
			} catch (Exception e) {
				result = -1;
			}		
		}
		return result;
	}
	
	/**
	 * Reporting no callback means sendResult never dispatches a reply for this command, even when
	 * the page passed a callback id.
	 */
	@Override
	public boolean hasCallback() {
		return false;
	}
}
