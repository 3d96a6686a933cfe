/*
 * Puts a loaded bubble preview into the activity's bubble image view and, when a URL is given,
 * makes the image open it on tap.
 */
package unnamed;

import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.activity.ChatBubbleSettingActivity;

/**
  * 说明: 替换消息气泡图片
  */
class ChatBubbleImageRunnable implements Runnable{

	final ChatBubbleLoadListener listener;
	final URLDrawable drawable;
	final String url;
	
	ChatBubbleImageRunnable(ChatBubbleLoadListener listener, URLDrawable drawable, String url){
		this.listener = listener;
		this.drawable = drawable;
		this.url = url;
	}
	
	@Override
	public void run() {
		ChatBubbleSettingActivity.getBubbleImageView(listener.activity).setImageDrawable(drawable);
        // With a null url, any click listener set earlier stays on the image view.
        if (url != null) {
        	ChatBubbleSettingActivity.getBubbleImageView(listener.activity).setOnClickListener(new ChatBubbleImageClickListener(this));
        }
	}

}
