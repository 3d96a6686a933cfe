/*
 * Keeps the chat settings screen in step with friend-list events: name updates, avatar changes,
 * shield state results and rich status updates. Every handler reads and writes screen state
 * through static accessors on ChatSettingActivity, and most act only when the event's uin equals
 * the screen's current uin. Name results close a showing progress dialog on both the success and
 * failure paths, so an update started from the screen ends its wait when the result arrives.
 * Friend map updates are ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.mobileqq.activity.ChatSettingActivity;
import com.tencent.mobileqq.app.FriendListObserver;
import com.tencent.mobileqq.richstatus.RichStatus;

import java.util.Map;

/**
 * 聊天设定朋友的观察者
 * 
 */
public class ChatSettingFriendObserver extends FriendListObserver {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    public ChatSettingFriendObserver(ChatSettingActivity paramChatSettingActivity) {
        this.activity = paramChatSettingActivity;
    }

    @Override
    protected void onUpdateFriendName(boolean paramBoolean, String paramString1, String paramString2,
            byte paramByte) {
        if (paramBoolean) {
            if ((ChatSettingActivity.getChatType(activity) == 0) && (ChatSettingActivity.getCurrentUin(activity) != null)
                    && (ChatSettingActivity.getCurrentUin(activity).equals(paramString1))) {
                // The new value is applied only when non-null and different from getLastUin; a
                // repeated value shows no toast and changes nothing.
                if ((paramString2 != null)
                        && (!ChatSettingActivity.getLastUin(activity).equals(paramString2))) {
                    ChatSettingActivity.showToast(activity, 2131562803, 2);
                    // The dismiss is skipped when the dialog is absent or hidden, or when the
                    // activity is finishing.
                    if ((ChatSettingActivity.getProgressDialog(activity) != null)
                            && (ChatSettingActivity.getProgressDialog(activity).isShowing())
                            && (!this.activity.isFinishing())) {
                        ChatSettingActivity.getProgressDialog(activity).dismiss();
                    }

                    // Current uin, label and display name are all set from the same value, so the
                    // three agree afterwards.
                    ChatSettingActivity.setCurrentUin(activity, paramString2);
                    ChatSettingActivity.refreshUinLabel(activity, paramString2);

                    ChatSettingActivity.setDisplayName(activity, paramString2);
                }
            }
        } else if (ChatSettingActivity.getChatType(activity) == 0) {
            if ((ChatSettingActivity.getProgressDialog(activity) != null)
                    && (ChatSettingActivity.getProgressDialog(activity).isShowing())
                    && (!activity.isFinishing())) {
                ChatSettingActivity.getProgressDialog(activity).dismiss();
            }
            // On failure the label is redrawn from the last uin value, not the one requested.
            ChatSettingActivity.refreshUinLabel(activity, ChatSettingActivity.getLastUin(activity));
        }
    }

    @Override
    protected void onUpdateFriendMap(boolean paramBoolean, Map paramMap) {
    }

    @Override
    protected void onUpdateCustomHead(boolean paramBoolean, String paramString) {
        // Only the current uin's avatar is reloaded, and a null head view skips the update.
        if ((paramBoolean) && (paramString != null) && (paramString.equals(ChatSettingActivity.getCurrentUin(activity)))) {
            if (ChatSettingActivity.getHeadView(activity) != null) {
                Drawable localDrawable = this.activity.app.getFaceDrawable(ChatSettingActivity.getCurrentUin(activity));
                ChatSettingActivity.getHeadView(activity).setImageDrawable(localDrawable);
            }
        }
    }

    @Override
    protected void onUpdateStrangerHead(boolean paramBoolean, String paramString) {
        // Stranger avatars are matched against the alternate uin instead of the current one; the
        // byte passed below is forwarded as given.
        if ((paramBoolean) && (paramString != null) && (ChatSettingActivity.getHeadView(activity) != null)
                && (ChatSettingActivity.getAltUin(activity) != null)
                && (paramString.equals(ChatSettingActivity.getAltUin(activity)))) {
            Drawable localDrawable = this.activity.app.getStrangerFaceDrawable(paramString, (byte) 3);
            ChatSettingActivity.getHeadView(activity).setImageDrawable(localDrawable);
        }
    }

    @Override
    protected void onUpdateShieldState(long paramLong, boolean paramBoolean1, boolean paramBoolean2,
            boolean paramBoolean3, String paramString) {
        // Progress is dismissed and the screen refreshed for every shield result, before any toast
        // decision.
        ChatSettingActivity.dismissProgress(activity);
        ChatSettingActivity.refreshAll(activity);
        // When the first flag is set, no toast is shown.
        if (paramBoolean1) {
            if (ChatSettingActivity.getCurrentUin(activity).endsWith(paramLong + ""))
                ;
            return;
        }
        // A non-empty message string takes priority; otherwise a fixed message chosen by the
        // second flag is shown only if the current uin ends with the numeric id, e.g. id 12345
        // matches uin "12345".
        if (!TextUtils.isEmpty(paramString)) {
            ChatSettingActivity.showToast(activity, paramString, 1);
        } else if (ChatSettingActivity.getCurrentUin(activity).endsWith(paramLong + "")) {
            if (paramBoolean2) {
                ChatSettingActivity.showToast(activity, 2131562917, 1);
            } else {
                ChatSettingActivity.showToast(activity, 2131561754, 1);
            }
        }
    }

    @Override
    protected void onUpdateRichStatus(boolean paramBoolean, String[] paramArrayOfString) {
        if ((this.activity.statusView != null) && (ChatSettingActivity.getChatType(activity) == 0)
                && (!TextUtils.isEmpty(ChatSettingActivity.getCurrentUin(activity)))) {
            // Redraws once, as soon as the current uin appears in the updated list; an empty array
            // does nothing.
            int i = paramArrayOfString.length;
            int j = 0;
            while (j < i) {
                String str = paramArrayOfString[j];
                if (ChatSettingActivity.getCurrentUin(activity).equals(str)) {
                    ChatSettingActivity.showRichStatus(activity, ChatSettingActivity.getRichStatus(activity, ChatSettingActivity.getCurrentUin(activity)), this.activity.statusView);
                    return;
                }
                j++;
            }
        }
    }

    @Override
    protected void onGetRichStatus(boolean paramBoolean, String[] paramArrayOfString, Map paramMap) {
        // Uses the status object from the supplied map directly, unlike the other redraw paths
        // that ask the activity for it.
        if ((this.activity.statusView != null)
                && (!TextUtils.isEmpty(ChatSettingActivity.getCurrentUin(activity)))
                && (paramMap != null) && (paramMap.containsKey(ChatSettingActivity.getCurrentUin(activity)))) {
            RichStatus localRichStatus = (RichStatus) paramMap.get(ChatSettingActivity.getCurrentUin(activity));
            ChatSettingActivity.showRichStatus(activity, localRichStatus, this.activity.statusView);
        }
    }

}
