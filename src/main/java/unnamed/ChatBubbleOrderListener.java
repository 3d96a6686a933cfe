/*
 * Receives a bubble order result, clears isOrdering at once, and passes the result on the UI
 * thread to ChatBubbleOrderResultRunnable, which reads this listener's captured views and
 * orderType.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.activity.ChatBubbleSettingActivity;
import com.tencent.mobileqq.app.SVIPHandler;

/**
  * 说明: 消息气泡订购监听
  */
public class ChatBubbleOrderListener implements SVIPHandler.OrderListener{

	final ChatBubbleSettingActivity activity;
	final View loadingView;
	final View dialogView;
	final int orderType;
	final View buttonView;
	
	public ChatBubbleOrderListener(ChatBubbleSettingActivity activity, View loadingView, View dialogView, int orderType, View buttonView){
		this.activity = activity;
		this.loadingView = loadingView;
		this.dialogView = dialogView;
		this.orderType = orderType;
		this.buttonView = buttonView;
	}
	
	@Override
	public void onOrderResult(int result, int errorCode, String title, String content, String btnText, String btnLink) {
		// Cleared on the calling thread before the UI update is posted.
		activity.isOrdering = false;
        Runnable orderRunnable = new ChatBubbleOrderResultRunnable(this, result, errorCode, title, content, btnText, btnLink);
        activity.runOnUiThread(orderRunnable);
	}

}
