/*
 * Copies a freshly loaded background list into the activity's PicInfo list, then refreshes the
 * views and the grid adapter.
 */
package unnamed;

import com.tencent.mobileqq.activity.ChatBackgroundSettingActivity;

import java.util.List;

/**
  * 说明: 更新聊天背景列表
  */
public class ChatBgListUpdateRunnable implements Runnable{

	final ChatBackgroundSettingActivity activity;
	final List list;
	
	public ChatBgListUpdateRunnable(ChatBackgroundSettingActivity activity, List list){
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public void run() {
		// A null list keeps the old entries but still refreshes the screen.
		if (list != null) {
			ChatBackgroundSettingActivity.getPicInfos(activity).clear();
			ChatBackgroundSettingActivity.getPicInfos(activity).addAll(list);
        }
		activity.updateViews();
		activity.bgAdapter.notifyDataSetChanged();
	}

}
