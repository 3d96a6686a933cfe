/*
 * Opens the URL held by the owning ChatBubbleImageRunnable in its activity when the preview image
 * is tapped.
 */
package unnamed;

import android.view.View;

/**
  * 说明: 消息气泡图片点击监听
  */
class ChatBubbleImageClickListener implements View.OnClickListener{

	final ChatBubbleImageRunnable listener;
	
	ChatBubbleImageClickListener(ChatBubbleImageRunnable listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View view) {
		listener.listener.activity.openUrl(listener.url);
	}
	
}
