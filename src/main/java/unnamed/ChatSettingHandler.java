/*
 * Dispatches main-thread messages for the chat settings screen by their what code. Code 33
 * refreshes everything; 32 settles the shielded flag (and, for chat type 1006, the nickname) and
 * then refreshes the view; 18 applies a message text carried in obj, as posted by
 * ChatSettingUpdateTask; 16711681 closes the screen when obj names the uin shown in a type-0 chat.
 * Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mobileqq.activity.ChatSettingActivity;
import com.tencent.mobileqq.data.Friends;
import com.tencent.mobileqq.managers.ShieldMsgManger;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.utils.ContactUtils;

/**
 * 聊天设定处理程序
 * 
 */
public class ChatSettingHandler extends Handler {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    public ChatSettingHandler(ChatSettingActivity paramChatSettingActivity) {
        this.activity = paramChatSettingActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        case 33:
            ChatSettingActivity.refreshAll(activity);
            break;
        case 32: {
            // For chat type 1001 the flag is set exactly when the friend is found and its group id
            // is -1002; a null friend manager leaves the flag untouched.
            if (ChatSettingActivity.getChatType(activity) == 1001) {
                FriendManager localFriendManager = (FriendManager)this.activity.app.getManager(8);
                if (localFriendManager != null) {
                    Friends localFriends = localFriendManager.findFriend(ChatSettingActivity.getUin(activity));
                    if ((localFriends != null) && (localFriends.groupid == -1002)) {
                        ChatSettingActivity.setShielded(activity, true);
                    } else {
                        ChatSettingActivity.setShielded(activity, false);
                    }
                }
            } else {
                // Chat type 1006 shows a nickname only when an alternate uin exists and resolves
                // to a non-empty contact name.
                if (ChatSettingActivity.getChatType(activity) == 1006) {
                    if (TextUtils.isEmpty(ChatSettingActivity.getAltUin(activity))) {
                        ChatSettingActivity.setNicknameVisible(activity, false);
                    } else {
                        String str = ContactUtils.getContactName(this.activity.app, ChatSettingActivity.getAltUin(activity));
                        if (TextUtils.isEmpty(str)) {
                            ChatSettingActivity.setNicknameVisible(activity, false);
                        } else {
                            ChatSettingActivity.setNicknameVisible(activity, true);
                            ChatSettingActivity.setNickname(activity, str);
                        }
                    }
                }

                // Every type other than 1001 reads the flag from the shield manager, leaving it
                // unchanged if the manager or the uin is missing.
                ShieldMsgManger localShieldMsgManger = (ShieldMsgManger)this.activity.app.getManager(14);
                if ((localShieldMsgManger != null)
                        && (!TextUtils.isEmpty(ChatSettingActivity.getUin(activity)))) {
                    ChatSettingActivity.setShielded(activity, localShieldMsgManger.isShielded(ChatSettingActivity.getUin(activity)));
                }
            }

            // Runs after every branch has settled the flag, so the view shows the new value.
            ChatSettingActivity.refreshView(activity);
            break;
        }
        case 18:
            // obj is null when the update task had no text.
            String str = (String) paramMessage.obj;
            ChatSettingActivity.applyMessageText(activity, str);
            break;
        case 16711681:
            if (ChatSettingActivity.getChatType(activity) == 0) {
                String uin = (String) paramMessage.obj;
                if ((ChatSettingActivity.getCurrentUin(activity) != null) && (uin != null)
                        && (ChatSettingActivity.getCurrentUin(activity).equals(uin))) {
                    this.activity.finish();
                }
            }
            break;
        }
    }

}
