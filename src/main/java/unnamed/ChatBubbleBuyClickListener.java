/*
 * Buy button handler in the bubble order dialog: it raises the activity's isOrdering flag, starts
 * the order with the values captured at construction, and closes orderDialog.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.activity.ChatBubbleSettingActivity;

/**
  * 说明: 消息气泡购买按钮监听
  */
public class ChatBubbleBuyClickListener implements View.OnClickListener{

	final ChatBubbleSettingActivity activity;
	final View anchorView;
	final View dialogView;
	final int orderType;
	final int orderId;
	final View buttonView;
	
	public ChatBubbleBuyClickListener(ChatBubbleSettingActivity activity, View anchorView, View dialogView, int orderType, int orderId, View buttonView){
		this.activity = activity;
		this.anchorView = anchorView;
		this.dialogView = dialogView;
		this.orderType = orderType;
		this.orderId = orderId;
		this.buttonView = buttonView;
	}
	
	@Override
	public void onClick(View v) {
		// Set before the order starts; ChatBubbleOrderListener clears it when the result arrives.
		activity.isOrdering = true;
        activity.startBubbleOrder(anchorView, dialogView, orderType, orderId, buttonView);
        activity.orderDialog.dismiss();
	}
	
}
