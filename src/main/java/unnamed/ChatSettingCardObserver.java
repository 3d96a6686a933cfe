/*
 * Reacts to card fetch results for the chat settings screen. When a fetch succeeds with a Card
 * whose uin is the one shown, it refreshes the display name from the friend list (only for chat
 * type 0) and redraws the rich status view. Failures, non-Card payloads and cards for other uins
 * change nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.mobileqq.activity.ChatSettingActivity;
import com.tencent.mobileqq.app.CardObserver;
import com.tencent.mobileqq.data.Card;
import com.tencent.mobileqq.model.FriendManager;

/**
 * 聊天设定卡片的观察者
 * 
 */
public class ChatSettingCardObserver extends CardObserver {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    public ChatSettingCardObserver(ChatSettingActivity paramChatSettingActivity) {
        this.activity = paramChatSettingActivity;
    }

    @Override
    protected void onGetCard(boolean paramBoolean, Object paramObject) {
        Card localCard = null;
        // A non-Card payload leaves localCard null, which the next check treats like a failed
        // fetch.
        if ((paramObject instanceof Card)) {
            localCard = (Card)paramObject;
        }
        if ((paramBoolean) && (localCard != null)) {
            if (ChatSettingActivity.getChatType(activity) == 0) {
                if (ChatSettingActivity.getCurrentUin(activity).equals(localCard.uin)) {
                    FriendManager localFriendManager = (FriendManager)this.activity.app
                            .getManager(8);
                    String str = localFriendManager.getFriendName(ChatSettingActivity.getCurrentUin(activity));
                    // The friend name is applied only when non-empty and different from the
                    // current nickname, so an unchanged name triggers no update.
                    if ((!TextUtils.isEmpty(str))
                            && (!str.equals(ChatSettingActivity.getNickname(activity)))) {
                        ChatSettingActivity.setDisplayName(activity, str);
                    }
                }
            }
            // Unlike the name step, the status redraw is not limited to chat type 0, but needs a
            // status view and a non-empty current uin equal to the card's uin.
            if ((this.activity.statusView != null) && (!TextUtils.isEmpty(ChatSettingActivity.getCurrentUin(activity))) && (ChatSettingActivity.getCurrentUin(activity).equals(localCard.uin))) {
                ChatSettingActivity.showRichStatus(activity, ChatSettingActivity.getRichStatus(activity, ChatSettingActivity.getCurrentUin(activity)), this.activity.statusView);
            }
        }
    }

}
