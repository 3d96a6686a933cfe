/*
 * Installs a pre-parsed bubble list into the activity's adapter and redraws the list.
 */
package unnamed;

import java.util.ArrayList;

/**
  * 说明: 刷新消息气泡列表
  */
class ChatBubbleListUpdateRunnable implements Runnable{

	/**
	 * The ChatBubbleLoadListener that posted this runnable; its activity field leads to the
	 * adapter.
	 */
	final ChatBubbleLoadListener activity;
	final ArrayList preParseList;
	
	ChatBubbleListUpdateRunnable(ChatBubbleLoadListener activity, ArrayList preParseList){
		this.activity = activity;
		this.preParseList = preParseList;
	}
	
	@Override
	public void run() {
		activity.activity.bubbleAdapter.setBubbleList(preParseList);
        activity.activity.bubbleAdapter.notifyDataSetChanged();
	}

}
