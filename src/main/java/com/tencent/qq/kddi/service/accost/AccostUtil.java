/*
 * Builds accost requests. sendClientMsg can store the outgoing message locally and then, if asked,
 * hands an AccostSvc.ClientMsg request carrying all its fields to the app. getBlackList sends a
 * request for one page of the black list through the service helper.
 */
package com.tencent.qq.kddi.service.accost;

import android.os.Bundle;

import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.service.message.MessageCache;
import com.tencent.qq.kddi.service.message.remote.MessageRecordInfo;
import com.tencent.qq.kddi.utils.SendMessageHandler;

/**
 * Requests of the accost service ("AccostSvc.*", coded by AccostService): messages to people who
 * are not friends, and the black list.
 */
public class AccostUtil {

    /** Chat type of accost chats. */
    public static final int ACCOST_TYPE = 1001;

    /**
     * Sends a message to a stranger. With save the message is stored first (its id goes to the
     * handler); with send it goes to the server, else the stored copy is marked failed.
     */
    public static void sendClientMsg(QQAppInterface app, String uin, String message, boolean send, boolean save, byte cType,
            String nickname, String description, long seq, byte actionType, byte[] actionInfo, long timeout,
            SendMessageHandler handler) {
        // Not a hello: the message belongs in an accost chat.
        sendClientMsg(app, uin, message, send, save, cType, nickname, description, seq, actionType, actionInfo, timeout, handler, false);
    }

    /** As above; a hello (a greeting) is kept in the receiver's greetings list rather than in a chat. */
    public static void sendClientMsg(QQAppInterface app, String uin, String message, boolean send, boolean save, byte cType,
            String nickname, String description, long seq, byte actionType, byte[] actionInfo, long timeout,
            SendMessageHandler handler, boolean hello) {
        String selfUin = app.getCurrentUin();
        // Stays -1 when nothing is saved and no handler is given, and is then sent that way as
        // dbid.
        long dbId = -1L;
        if (save) {
            MessageRecord record = new MessageRecord();
            // Both uins must be decimal numbers: Long.parseLong throws otherwise, before anything
            // is stored. The corrected message time is narrowed to int here.
            record.init(Long.parseLong(selfUin), Long.parseLong(uin), Long.parseLong(selfUin), message,
                    (int) MessageCache.getMessageCorrectTime(), 0, ACCOST_TYPE, seq);
            record.issend = true;
            record.isread = true;
            // Saving without sending stores the message already marked as failed.
            if (!send) {
                record.extraflag = MessageRecordInfo.EXTRA_FLAG_SEND_FAIL;
            }
            dbId = app.getMessageFacade().saveMessages(new MessageRecord[] { record }, selfUin);
            if (handler != null) {
                handler.dbId = dbId;
            }
        } else if (handler != null) {
            dbId = handler.dbId;
        }
        // Nothing goes to the server when send is false; if the message was saved, the handler has
        // still received the new dbId.
        if (!send) {
            return;
        }
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", selfUin, "AccostSvc.ClientMsg");
        Bundle extras = msg.extraData;
        extras.putLong("to", Long.parseLong(uin));
        extras.putString("msg", message);
        extras.putBoolean("hello", hello);
        extras.putByte("cType", cType);
        extras.putString("pyNickname", nickname);
        extras.putString("strDescription", description);
        extras.putByte("CltActionType", actionType);
        extras.putByteArray("vecCltActionInfo", actionInfo);
        extras.putLong("msgSeq", seq);
        extras.putLong("timeOut", timeout);
        extras.putLong("dbid", dbId);
        msg.addAttribute("sendmsgHandler", handler);
        // The same timeout is both sent to the server as timeOut and set as the request's own
        // timeout.
        msg.setTimeout(timeout);
        app.sendToService(msg);
    }

    /** The black list, from nextMid on (0 for the start). */
    public static void getBlackList(BaseServiceHelper helper, String uin, long nextMid) {
        // Unlike sendClientMsg, this request goes through the helper rather than the app, and a
        // send failure is only logged.
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "AccostSvc.ReqGetBlackList");
        msg.extraData.putLong("lNextMid", nextMid);
        try {
            helper.sendMsg(msg);
        } catch (Exception e) {
            QLog.e("AccostUtil", "send: " + e);
        }
    }
}
