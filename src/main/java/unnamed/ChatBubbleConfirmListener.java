/*
 * Dialog button handler that applies the bubble at the URL captured at construction by calling
 * applyBubble(url, null, true).
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.activity.ChatBubbleSettingActivity;

public class ChatBubbleConfirmListener implements DialogInterface.OnClickListener{

	final ChatBubbleSettingActivity activity;
	final String url;
	
	public ChatBubbleConfirmListener(ChatBubbleSettingActivity activity, String url){
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.applyBubble(url, null, true);
	}

}
