/*
 * Each request method packs its arguments into a ToServiceMsg under a fixed command and passes it
 * to send, which logs any exception instead of throwing. Methods given a listener send the reply
 * there; the rest set none. SvcReqRegister alone finds its helper through the application context.
 * getTroopCode is a pure helper that reads a number from the start of a troop system message.
 */
package com.tencent.qq.kddi.service.profile;

import android.content.Context;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Requests about profiles: names, signatures, remarks, troop data and the account's online state.
 */
public class ProfileUtil {

    /**
     * Shared by every request here: a failed send is logged with its command name and swallowed,
     * so callers get no signal of it.
     */
    private static void send(BaseServiceHelper helper, ToServiceMsg msg) {
        try {
            helper.sendMsg(msg);
        } catch (Exception e) {
            QLog.e("ProfileUtil", "send " + msg.serviceCmd + ": " + e);
        }
    }

    /** Nickname, face, sex and age of friendUin (FriendListHandler stores them). */
    public static void getSimpleInfo(BaseServiceHelper helper, String uin, String friendUin, boolean withState) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "ProfileService.GetSimpleInfo");
        msg.extraData.putString("uin", friendUin);
        msg.extraData.putBoolean("state", withState);
        send(helper, msg);
    }

    /** The signatures of these uins (FriendListHandler stores them). */
    public static void getSignature(BaseServiceHelper helper, String uin, String[] uins) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "ProfileService.GetSignature");
        // The same uins go into extraData as an array and into attributes as a list.
        msg.extraData.putStringArray("sendArray", uins);
        // Wrapping Arrays.asList in a new ArrayList gives a resizable list that no longer follows
        // later changes to the array.
        msg.attributes.put("uinList", new ArrayList(Arrays.asList(uins)));
        send(helper, msg);
    }

    /**
     * Replaces the account's own signature; the reply goes to listener.
     */
    public static void setSignature(BaseServiceHelper helper, BaseActionListener listener, String uin, String signature) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "ProfileService.SetSignature");
        msg.actionListener = listener;
        msg.extraData.putString("signature", signature);
        send(helper, msg);
    }

    /** The remark the account gives friendUin. */
    public static void setFriendComment(BaseServiceHelper helper, BaseActionListener listener, String uin, String friendUin, String comment) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "ProfileService.SetFriendComment");
        msg.actionListener = listener;
        msg.extraData.putString("friendUin", friendUin);
        msg.extraData.putString("comment", comment);
        send(helper, msg);
    }

    /** The data of a troop (the same request FriendListHandler makes for several). */
    public static void getGroupInfoReq(BaseServiceHelper helper, String uin, boolean refresh, String troopUin) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "friendlist.GetMultiTroopInfoReq");
        // vecGroupCode takes a list, so the single troopUin is wrapped in a one-element list.
        ArrayList codes = new ArrayList();
        codes.add(troopUin);
        msg.attributes.put("vecGroupCode", codes);
        msg.extraData.putBoolean("refresh", refresh);
        send(helper, msg);
    }

    /** Looks a troop up by its number. */
    public static void SearchGroup(BaseServiceHelper helper, Context context, String uin, String troopCode) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "friendlist.SearchGroup");
        msg.extraData.putString("troopcode", troopCode);
        send(helper, msg);
    }

    /** Registers the account's online state ("Push.ID"; status 0 offline) with the server. */
    public static void SvcReqRegister(Context context, String uin, int status) {
        // The helper comes from the application object, so context must belong to an application
        // whose class is BaseApplicationImpl, or the cast throws ClassCastException.
        BaseServiceHelper helper = ((BaseApplicationImpl) context.getApplicationContext()).appInterface.getServiceHelper();
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "Push.ID");
        // status is widened to a long; kickpc and timeStamp are always sent as zero.
        msg.extraData.putLong("status", status);
        msg.extraData.putByte("kickpc", (byte) 0);
        msg.extraData.putLong("timeStamp", 0L);
        send(helper, msg);
    }

    /** The troop a troop system message is about: its first four bytes. */
    public static long getTroopCode(byte[] msg) {
        // Null or fewer than four bytes returns 0, so 0 also means no code could be read; a
        // three-byte array gives 0.
        if (msg == null || msg.length < 4) {
            return 0L;
        }
        // The read starts at offset 0; the length check above is the only guard before it.
        return PkgTools.getLongData(msg, 0);
    }
}
