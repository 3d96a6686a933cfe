/*
 * Task that saves message text for the current uin and chat type, and, when the save returns a
 * count above zero, posts code 18 with the text to the activity's handler, which passes it on to
 * applyMessageText. A count of zero or less posts nothing.
 */
package unnamed;

import android.os.Message;

import com.tencent.mobileqq.activity.ChatSettingActivity;

/**
 * 聊天设定更新处理程序
 * 
 */
public class ChatSettingUpdateTask implements Runnable {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    /** 消息文本 */
    final StringBuilder messageText;

    public ChatSettingUpdateTask(ChatSettingActivity paramChatSettingActivity, StringBuilder paramStringBuilder) {
        this.activity = paramChatSettingActivity;
        this.messageText = paramStringBuilder;
    }

    @Override
    public void run() {
        String str = null;
        // A null or empty builder is sent as a null string, so the receiver gets null instead of
        // empty text.
        if ((messageText != null) && (messageText.length() > 0)) {
            str = messageText.toString();
        }
        if (ChatSettingActivity.saveMessages(activity, ChatSettingActivity.getCurrentUin(activity),
                ChatSettingActivity.getChatType(activity), messageText) > 0) {
            Message localMessage = this.activity.handler.obtainMessage();
            localMessage.what = 18;
            localMessage.obj = str;
            localMessage.sendToTarget();
        }
    }

}
