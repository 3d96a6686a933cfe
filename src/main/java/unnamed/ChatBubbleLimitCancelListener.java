/*
 * Cancel button of the limited bubble order dialog: it hides a status view inside the given view,
 * clears isOrdering and reports the cancel click to StatisticCollector.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.tencent.mobileqq.activity.ChatBubbleSettingActivity;
import com.tencent.mobileqq.statistics.StatisticCollector;

/**
  * 说明: 取消限量气泡订购并上报
  */
public class ChatBubbleLimitCancelListener implements DialogInterface.OnClickListener{

	final ChatBubbleSettingActivity activity;
	final View view;
	
	public ChatBubbleLimitCancelListener(ChatBubbleSettingActivity activity, View view){
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Looked up by a raw resource id rather than an R constant.
		View statusView = view.findViewById(2131296638);
        statusView.setVisibility(View.GONE);
        // postInvalidate queues a redraw and can be called from any thread.
        statusView.postInvalidate();
        activity.isOrdering = false;
        String itemName = ChatBubbleSettingActivity.getStatItem(activity).getName();
        StatisticCollector.getInstance(activity).report(ChatBubbleSettingActivity.getStatAction(activity), itemName, "Bubble", "Clk_lmt_cancle", 0, 1, null, null, null, null, null);
	}

}
