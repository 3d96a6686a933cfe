/*
 * Handles the results of shield and unshield requests for the chat settings screen. Both callbacks
 * do nothing once the activity is no longer alive; otherwise they clear the busy flag and dismiss
 * progress first, so the screen is released whatever the outcome. On success the shielded flag
 * changes only if the result names the screen's uin, and the view is refreshed; on failure a toast
 * is shown.
 */
package unnamed;

import com.tencent.mobileqq.activity.ChatSettingActivity;
import com.tencent.mobileqq.app.MessageObserver;

/**
 * 消息观察者
 * 
 */
public class ChatSettingMessageObserver extends MessageObserver {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    public ChatSettingMessageObserver(ChatSettingActivity paramChatSettingActivity) {
        this.activity = paramChatSettingActivity;
    }

    @Override
    protected void onSetShield(boolean paramBoolean, String paramString) {
        if (ChatSettingActivity.isAlive(activity)) {
            ChatSettingActivity.setBusy(activity, false);
            ChatSettingActivity.dismissProgress(activity);
            if (paramBoolean) {
                if (paramString != null) {
                    if (paramString.equals(ChatSettingActivity.getUin(activity))) {
                        ChatSettingActivity.setShielded(activity, true);
                    }
                }
                ChatSettingActivity.refreshView(activity);
                return;
            }
            ChatSettingActivity.showToast(activity, 2131562917, 1);
        }
    }

    @Override
    protected void onCancelShield(boolean paramBoolean, String paramString) {
        if (ChatSettingActivity.isAlive(activity)) {
            ChatSettingActivity.setBusy(activity, false);
            ChatSettingActivity.dismissProgress(activity);
            if (paramBoolean) {
                if (paramString != null) {
                    if (paramString.equals(ChatSettingActivity.getUin(activity))) {
                        ChatSettingActivity.setShielded(activity, false);
                    }
                }
                ChatSettingActivity.refreshView(activity);
                return;
            }
            // Same message resource as the shield failure above.
            ChatSettingActivity.showToast(activity, 2131562917, 1);
        }
    }

}
