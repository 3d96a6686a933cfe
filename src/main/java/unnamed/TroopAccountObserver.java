/*
 * Reacts to session key updates on the troop settings screen. With a non-null key it requests the
 * troop member list for the current account, handing over the activity's member list and adapter
 * to be filled. With a null key it removes one item from the end of the adapter for each entry in
 * the member list, reading the item count afresh before each removal.
 */
package unnamed;

import com.tencent.mobileqq.activity.ChatSettingForTroop;
import com.tencent.mobileqq.troop.utils.TroopUtils;

import mqq.observer.AccountObserver;

/**
 * 群账户观察者
 * 
 */
public class TroopAccountObserver extends AccountObserver {

    /** 聊天群组设定活动 */
    final ChatSettingForTroop activity;

    public TroopAccountObserver(ChatSettingForTroop paramChatSettingForTroop) {
        this.activity = paramChatSettingForTroop;
    }

    @Override
    public void onUpdateSKey(String paramString1, String paramString2) {
        int i = activity.memberList.size();
        if (paramString1 == null) {
            while (true) {
                i--;
                if (i < 0) {
                    return;
                }
                activity.adapter.removeItem(activity.adapter.itemCount - 1);
            }
        }
        TroopUtils.requestMemberList(paramString1, activity.app.getAccount(), activity.troopInfo.troopId, activity.memberList, this.activity.adapter);
    }

}
