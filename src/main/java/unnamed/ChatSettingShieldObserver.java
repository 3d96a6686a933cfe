/*
 * Handles shield-list add and delete results for the chat settings screen. Like
 * ChatSettingMessageObserver, each callback ignores results after the activity is gone and clears
 * the busy flag and progress before anything else. On success the shielded flag is reread from the
 * shield manager for the screen's uin, and the list argument is never read; the view is then
 * refreshed.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.mobileqq.activity.ChatSettingActivity;
import com.tencent.mobileqq.app.ShieldListObserver;
import com.tencent.mobileqq.managers.ShieldMsgManger;

import java.util.List;

/**
 * 对方消息屏蔽观察者
 * 
 */
public class ChatSettingShieldObserver extends ShieldListObserver {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    public ChatSettingShieldObserver(ChatSettingActivity paramChatSettingActivity) {
        this.activity = paramChatSettingActivity;
    }

    @Override
    protected void onAddShieldList(boolean paramBoolean, List paramList) {
        if (ChatSettingActivity.isAlive(activity)) {
            ChatSettingActivity.setBusy(activity, false);
            ChatSettingActivity.dismissProgress(activity);
            if (paramBoolean) {
                ShieldMsgManger localShieldMsgManger = (ShieldMsgManger)this.activity.app.getManager(14);
                if ((localShieldMsgManger != null)
                        && (!TextUtils.isEmpty(ChatSettingActivity.getUin(activity)))) {
                    // Rereading the manager gives the right flag even when the list holds other
                    // uins or several entries.
                    ChatSettingActivity.setShielded(activity, localShieldMsgManger.isShielded(ChatSettingActivity.getUin(activity)));
                }
                ChatSettingActivity.refreshView(activity);
            }
        }
    }

    @Override
    protected void onDeleteShieldList(boolean paramBoolean, List paramList) {
        if (ChatSettingActivity.isAlive(activity)) {
            ChatSettingActivity.setBusy(activity, false);
            ChatSettingActivity.dismissProgress(activity);
            if (paramBoolean) {
                ShieldMsgManger localShieldMsgManger = (ShieldMsgManger)this.activity.app.getManager(14);
                if ((localShieldMsgManger != null)
                        && (!TextUtils.isEmpty(ChatSettingActivity.getUin(activity)))) {
                    ChatSettingActivity.setShielded(activity, localShieldMsgManger.isShielded(ChatSettingActivity.getUin(activity)));
                }
                ChatSettingActivity.refreshView(activity);
                return;
            }
            // Only deletion reports failure; a failed add leaves the screen as it was, with
            // progress already dismissed.
            ChatSettingActivity.showToast(activity, 2131561754, 1);
        }
    }
}
