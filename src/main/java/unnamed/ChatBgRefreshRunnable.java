/*
 * Runnable wrapper that calls refreshBgList on the activity, so that refresh can be posted to a
 * thread or handler.
 */
package unnamed;

import com.tencent.mobileqq.activity.ChatBackgroundSettingActivity;

/**
  * 说明: 刷新聊天背景列表
  */
public class ChatBgRefreshRunnable implements Runnable{

	final ChatBackgroundSettingActivity activity;

	public ChatBgRefreshRunnable(ChatBackgroundSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshBgList();
	}

}
