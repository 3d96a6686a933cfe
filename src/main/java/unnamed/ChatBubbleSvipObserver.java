/*
 * Refreshes the bubble screen when the list or the selected id changes, but only while the
 * activity is resumed.
 */
package unnamed;

import com.tencent.mobileqq.activity.ChatBubbleSettingActivity;
import com.tencent.mobileqq.app.SVIPObserver;

/**
  * 说明: 气泡列表和当前气泡变化时刷新界面
  */
public class ChatBubbleSvipObserver extends SVIPObserver{

	final ChatBubbleSettingActivity activity;
	
	public ChatBubbleSvipObserver(ChatBubbleSettingActivity activity){
		this.activity = activity;
	}
	
    public void onBubbleListChanged() {
        if (activity.isResumed) {
            // A true result here triggers a second refreshBubbleList call, posted to the UI
            // thread.
            if (activity.refreshBubbleList()) {
            	activity.runOnUiThread(new ChatBubbleRefreshRunnable(this));
            }
        }
    }

    public void onBubbleIdChanged(int bubbleId) {
        if (activity.isResumed) {
            // Redraws only when the new id differs from the adapter's selection.
            if (activity.bubbleAdapter.getSelectedBubbleId() != bubbleId) {
            	activity.bubbleAdapter.notifyDataSetChanged();
            }
        }
    }
	
}
