/*
 * Cancel button handler for the bubble order dialog: it hides the given view and cancels
 * orderDialog.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.activity.ChatBubbleSettingActivity;

/**
  * 说明: 取消按钮点击
  */
public class ChatBubbleCancelClickListener implements View.OnClickListener{

	final ChatBubbleSettingActivity activity;
	final View view;
	
	public ChatBubbleCancelClickListener(ChatBubbleSettingActivity activity, View view){
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
        view.setVisibility(View.GONE);
        // cancel rather than dismiss, so any cancel listener on the dialog also runs.
        activity.orderDialog.cancel();
	}

}
