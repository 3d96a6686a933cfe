/*
 * Builds QQMGroupSvc requests. create makes a message for GrpConstants.SERVICE_ID that carries the
 * caller's listener, manage adds the ReqMngGrp mngType to it, each public method fills extraData
 * with the keys its command expects, and send hands the message to the helper. Nothing is
 * returned: results arrive later through the listener, and a send that throws is only logged.
 */
package com.tencent.qq.kddi.service.grp;

import android.os.Bundle;

import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.utils.SendMessageHandler;

/**
 * Requests of the discussion groups ("QQMGroupSvc.*"). The replies go to the listener given
 * (QQAppInterface's, which hands them to the GrpController).
 */
public class GrpUtil {

    /** "mngType" of the ReqMngGrp requests. */
    public static final short MNG_ADD_MEMBER = 2;
    public static final short MNG_CHANGE_MEMBER = 3;
    public static final short MNG_QUIT = 4;
    public static final short MNG_SET_DATA = 5;
    public static final short MNG_CREATE = 6;

    /**
     * Every request here carries the caller's listener, which is how its reply reaches the caller.
     */
    private static ToServiceMsg create(BaseActionListener listener, String uin, String cmd) {
        ToServiceMsg msg = new ToServiceMsg(GrpConstants.SERVICE_ID, uin, cmd);
        msg.actionListener = listener;
        return msg;
    }

    /**
     * Exceptions are logged under the tag grp and not rethrown, so the listener may never be
     * called for a request that failed to send.
     */
    private static void send(BaseServiceHelper helper, ToServiceMsg msg) {
        try {
            helper.sendMsg(msg);
        } catch (Exception e) {
            QLog.e("grp", "send " + msg.serviceCmd + ": " + e);
        }
    }

    /** The ids of the account's groups. */
    public static void getGrpList(BaseServiceHelper helper, BaseActionListener listener, String uin) {
        // Carries no extras; the uin alone selects the account.
        send(helper, create(listener, uin, GrpConstants.CMD_QQMGROUP_GET_GRP_LIST));
    }

    /** Which of these groups changed ("grpIdList"). */
    public static void getGrpDiff(BaseServiceHelper helper, BaseActionListener listener, String uin, long[] grpIds) {
        ToServiceMsg msg = create(listener, uin, GrpConstants.CMD_QQMGROUP_GET_GRP_DIFF);
        msg.extraData.putLongArray("grpIdList", grpIds);
        send(helper, msg);
    }

    /** The data of these groups from page "dataStartSeq" on. */
    public static void getGrpData(BaseServiceHelper helper, BaseActionListener listener, String uin, long[] grpIds, int startSeq) {
        ToServiceMsg msg = create(listener, uin, GrpConstants.CMD_QQMGROUP_GET_GRP_DATA);
        msg.extraData.putLongArray("grpIdList", grpIds);
        // grpIds and startSeq are stored unchanged; getGrpMemberArch and getGrpAlterInfo page the
        // same way, each with its own start key.
        msg.extraData.putInt("dataStartSeq", startSeq);
        send(helper, msg);
    }

    /** The members of a group from page "archStartSeq" on. */
    public static void getGrpMemberArch(BaseServiceHelper helper, BaseActionListener listener, String uin, long grpId, int startSeq) {
        ToServiceMsg msg = create(listener, uin, GrpConstants.CMD_QQMGROUP_GET_GRP_MEMBER_ARCH);
        msg.extraData.putLong("grpId", grpId);
        msg.extraData.putInt("archStartSeq", startSeq);
        send(helper, msg);
    }

    /** What changed in the groups, from page "alterStartSeq" on. */
    public static void getGrpAlterInfo(BaseServiceHelper helper, BaseActionListener listener, String uin, int startSeq) {
        ToServiceMsg msg = create(listener, uin, GrpConstants.CMD_QQMGROUP_GET_GRP_ALTER_INFO);
        msg.extraData.putInt("alterStartSeq", startSeq);
        send(helper, msg);
    }

    /** These groups' changes are known here now. */
    public static void setGrpAlterInfo(BaseServiceHelper helper, BaseActionListener listener, String uin, long[] grpIds) {
        ToServiceMsg msg = create(listener, uin, GrpConstants.CMD_QQMGROUP_SET_GRP_ALTER_INFO);
        // Uses the same grpIdList key as getGrpDiff, so the ids a diff reported can be passed back
        // here as they are.
        msg.extraData.putLongArray("grpIdList", grpIds);
        send(helper, msg);
    }

    /** The messages of a group the account has not got, up to "endSeq". */
    public static void getGrpMessage(BaseServiceHelper helper, BaseActionListener listener, String uin, long grpId, long endSeq) {
        ToServiceMsg msg = create(listener, uin, GrpConstants.CMD_QQMGROUP_GET_GRP_OFFlINE_MSG);
        msg.extraData.putLong("grpId", grpId);
        msg.extraData.putLong("endSeq", endSeq);
        send(helper, msg);
    }

    /** Pushes of the groups to this account. */
    public static void registerGrpPush(BaseServiceHelper helper, BaseActionListener listener, String uin) {
        send(helper, create(listener, uin, GrpConstants.CMD_QQMGROUP_PUSH_NOTIFY_REG));
    }

    /**
     * Shared by every ReqMngGrp request: the mngType short marks which change it is, for example
     * MNG_QUIT for quitGrp.
     */
    private static ToServiceMsg manage(BaseActionListener listener, String uin, short type) {
        ToServiceMsg msg = create(listener, uin, GrpConstants.CMD_QQMGROUP_MNG_GRP);
        msg.extraData.putShort("mngType", type);
        return msg;
    }

    /**
     * Creates a group of these members; "nameTypes" and "nameValues" are its data fields (type 1
     * the title), "extra" what the creator keeps with it.
     */
    public static void sendCreateGrp(BaseServiceHelper helper, BaseActionListener listener, String uin, long[] members,
            byte[] nameTypes, String[] nameValues, String extra) {
        // nameTypes and nameValues are passed as two separate arrays, an entry of one going with
        // the entry at the same index of the other.
        ToServiceMsg msg = manage(listener, uin, MNG_CREATE);
        msg.extraData.putLongArray("uinList", members);
        msg.extraData.putByteArray("nameTypes", nameTypes);
        msg.extraData.putStringArray("nameValues", nameValues);
        msg.extraData.putString("extra", extra);
        send(helper, msg);
    }

    public static void grpAddMember(BaseServiceHelper helper, BaseActionListener listener, String uin, long grpId, long[] members) {
        ToServiceMsg msg = manage(listener, uin, MNG_ADD_MEMBER);
        // Management requests carry grpId as a decimal string (12345L becomes "12345"), while the
        // query requests above put it as a long, so the same key has two types depending on the
        // command.
        msg.extraData.putString("grpId", String.valueOf(grpId));
        msg.extraData.putLongArray("uinList", members);
        send(helper, msg);
    }

    public static void changeGrpMemberNature(BaseServiceHelper helper, BaseActionListener listener, String uin, long grpId,
            long member, byte changeType, String value) {
        // Changes one member: memberUin selects the member, changeType what changes, and value the
        // new content, all passed through as given.
        ToServiceMsg msg = manage(listener, uin, MNG_CHANGE_MEMBER);
        msg.extraData.putString("grpId", String.valueOf(grpId));
        msg.extraData.putLong("memberUin", member);
        msg.extraData.putByte("changeType", changeType);
        msg.extraData.putString("value", value);
        send(helper, msg);
    }

    public static void quitGrp(BaseServiceHelper helper, BaseActionListener listener, String uin, long grpId) {
        ToServiceMsg msg = manage(listener, uin, MNG_QUIT);
        // Quitting needs only the group id; the member who quits is the account in uin.
        msg.extraData.putString("grpId", String.valueOf(grpId));
        send(helper, msg);
    }

    /** Sets a group's title. */
    public static void setGrpData(BaseServiceHelper helper, BaseActionListener listener, String uin, long grpId, String title) {
        ToServiceMsg msg = manage(listener, uin, MNG_SET_DATA);
        msg.extraData.putString("grpId", String.valueOf(grpId));
        // Only the title can be set here, under the key title.
        msg.extraData.putString("title", title);
        send(helper, msg);
    }

    /**
     * Sends a message to a group: its parts ("msgTypes", type 1 text, with "msgValues"), "msgTime",
     * "msgSeq"; no answer within timeout counts as failed.
     */
    public static void sendGrpMessage(BaseServiceHelper helper, BaseActionListener listener, String uin, long grpId,
            byte[] types, String[] values, long time, long seq, long timeout, SendMessageHandler handler) {
        // Built with create, not manage, because a group message is its own command rather than a
        // ReqMngGrp.
        ToServiceMsg msg = create(listener, uin, GrpConstants.CMD_QQMGROUP_UP_GRP_MSG);
        Bundle extras = msg.extraData;
        extras.putLong("grpId", grpId);
        // types and values go together by index: part i has type types[i] and content values[i],
        // so one text part "hi" is types {1} with values {"hi"}.
        extras.putByteArray("msgTypes", types);
        extras.putStringArray("msgValues", values);
        extras.putLong("msgTime", time);
        extras.putLong("msgSeq", seq);
        // timeout goes into the request as timeOut and is also set on the message itself, and the
        // send handler travels along as the sendmsgHandler attribute.
        extras.putLong("timeOut", timeout);
        msg.addAttribute("sendmsgHandler", handler);
        msg.setTimeout(timeout);
        send(helper, msg);
    }
}
