/*
 * Receives bubble list and preview callbacks from BubbleSettingManager and hands the UI work to
 * the activity's UI thread through runnables. The list is pre-parsed against the adapter's current
 * bubble id and later installed by ChatBubbleListUpdateRunnable. A preview becomes a URLDrawable
 * that ChatBubbleImageRunnable shows.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.ChatBubbleSettingActivity;
import com.tencent.mobileqq.bubble.BubbleSettingManager;
import com.tencent.mobileqq.data.BubbleEntity;

import java.util.ArrayList;

/**
  * 说明: 消息气泡列表下载监听
  */
public class ChatBubbleLoadListener implements BubbleSettingManager.IOnGetBubbleListListener{

	final ChatBubbleSettingActivity activity;
	
	public ChatBubbleLoadListener(ChatBubbleSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onGetBubbleList(ArrayList<BubbleEntity> resultArr) {
		// 下载气泡数据回调
        BubbleSettingManager bubbleManager = BubbleSettingManager.getInstance(ChatBubbleSettingActivity.getBubbleApp(activity));
        // Read on the callback's thread, before the runnable is posted.
        int bubbleId = activity.bubbleAdapter.getCurrentBubbleId();
        ArrayList preParseList = bubbleManager.preParseBubbleList(bubbleId, resultArr);
        Runnable updateRunnable = new ChatBubbleListUpdateRunnable(this, preParseList);
        activity.runOnUiThread(updateRunnable);
		
	}

	@Override
	public void onGetBubblePreview(String zipUrl, String msgUrl) {
		
        Drawable loadingDrawable = ChatBubbleSettingActivity.getAppInterface(activity).getApplication().getResources().getDrawable(R.drawable.chat_bubble_loading_gif);
        // Sized to the activity's bubble dimensions, with the loading GIF passed in both drawable
        // slots.
        URLDrawable bubbleDrawable = URLDrawable.getDrawable(zipUrl, activity.bubbleWidth, activity.bubbleHeight, loadingDrawable, loadingDrawable);
        Runnable runnable = new ChatBubbleImageRunnable(this, bubbleDrawable, msgUrl);
        activity.runOnUiThread(runnable);
		
	}

}
