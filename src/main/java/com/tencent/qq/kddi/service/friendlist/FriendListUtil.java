/*
 * Builds friendlist.* requests for the kddi service and sends them through a service helper.
 * getOnlineFriend instead asks the app's friend list handler for a new friend list, whose answer
 * carries the online statuses.
 */
package com.tencent.qq.kddi.service.friendlist;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * Requests about friends and troops ("friendlist.*").
 */
public class FriendListUtil {

    /**
     * Any exception from sending is logged with the command and swallowed, so callers never learn
     * that a request was not sent.
     */
    private static void send(BaseServiceHelper helper, ToServiceMsg msg) {
        try {
            helper.sendMsg(msg);
        } catch (Exception e) {
            QLog.e("FriendListUtil", "send " + msg.serviceCmd + ": " + e);
        }
    }

    /** The troops of the account; refresh asks the server even when it thinks nothing changed. */
    public static void getTroopList(BaseServiceHelper helper, BaseActionListener listener, String uin, boolean refresh) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "friendlist.GetTroopListReq");
        // Only the troop list request carries a listener, so only its answer reaches a listener;
        // the other requests' answers reach the business handlers alone.
        msg.actionListener = listener;
        msg.extraData.putBoolean("refresh", refresh);
        send(helper, msg);
    }

    /**
     * Which friends are online now. The friend list is what carries their statuses (FriendInfo.status,
     * GroupInfo.online_friend_count): the friend list handler asks for it again, stores the statuses
     * and tells the screens.
     */
    public static void getOnlineFriend(BaseServiceHelper helper, String uin) {
        ((FriendListHandler) BaseApplicationImpl.getApplication().appInterface.getHandler(QQAppInterface.FRIENDLIST_HANDLER))
                .requestFriendList();
    }

    public static void getTroopMemberList(BaseServiceHelper helper, String uin, boolean refresh, String troopUin, String troopCode) {
        // The troop is named twice, by troopuin and by troopcode, and both are sent as given.
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "friendlist.GetTroopMemberListReq");
        msg.extraData.putBoolean("refresh", refresh);
        msg.extraData.putString("troopuin", troopUin);
        msg.extraData.putString("troopcode", troopCode);
        send(helper, msg);
    }

    public static void getTroopRemarkList(BaseServiceHelper helper, String uin, boolean refresh, String troopUin, String troopCode) {
        // Same fields as the member list request, under a different command.
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "friendlist.GetTroopRemarkReq");
        msg.extraData.putBoolean("refresh", refresh);
        msg.extraData.putString("troopuin", troopUin);
        msg.extraData.putString("troopcode", troopCode);
        send(helper, msg);
    }

    /** How friendUin lets others add it (freely, with a question, with a check, not at all). */
    public static void getUserAddFriendSetting(BaseServiceHelper helper, String uin, String friendUin) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "friendlist.getUserAddFriendSetting");
        // The account asked about goes under the key uin, while the asking account is the
        // message's own uin.
        msg.extraData.putString("uin", friendUin);
        send(helper, msg);
    }
}
