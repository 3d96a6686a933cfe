/*
 * Builds the WUP packets of outgoing message and transfer requests. Each method reads the
 * request's uin and extras, fills the matching JCE request struct, names the servant and function,
 * and stores the struct under its key. convertUin maps every uin string to a number, with 0 for
 * anything unparsable. A zero in a required uin makes the method return false before the packet is
 * touched. The two picture methods pack a byte body by hand and share putPicPack to wrap it.
 * Absent numeric extras read as Bundle's defaults of zero or false.
 */
package com.tencent.qq.kddi.service.message;

import MessageSvcPack.GroupFilterInfo;
import MessageSvcPack.GroupInfo;
import MessageSvcPack.SvcDelMsgInfo;
import MessageSvcPack.SvcRequestBatchGetGroupFilter;
import MessageSvcPack.SvcRequestBatchSetGroupFilter;
import MessageSvcPack.SvcRequestDelMsgV2;
import MessageSvcPack.SvcRequestGetGroupMsgNum;
import MessageSvcPack.SvcRequestGetGroupUnRead;
import MessageSvcPack.SvcRequestGetMsgV2;
import MessageSvcPack.SvcRequestSendGroupMsg;
import MessageSvcPack.AccostDelInfo;

import QQService.ReqOffPicPack;

import android.os.Bundle;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The encoding half of the message coder (MessageService): fills the WUP packet of a request from
 * the extras the message handler and the transfer processors put on it. Each create method returns
 * false when the request cannot be sent (a uin that is not a number).
 */
public class MessageFactorySender {

    public QQAppInterface app;

    /** A uin as a number; 0 when it is not one. */
    public static long convertUin(String uin) {
        // null, blank and non-numeric strings all give 0, which the create methods treat as
        // invalid. Spaces around the number are trimmed, so " 12345 " gives 12345.
        if (uin == null) {
            return 0L;
        }
        try {
            return Long.parseLong(uin.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * MessageSvc.GetMsgV2: "lastSeq", and either "cChannel" with "vCookies" (a follow-up page) or
     * "continue".
     */
    public final boolean createGetMsgBuff(ToServiceMsg request, UniPacket packet) {
        Bundle extras = request.extraData;
        SvcRequestGetMsgV2 req = new SvcRequestGetMsgV2();
        req.lUin = convertUin(request.uin);
        if (req.lUin == 0L) {
            return false;
        }
        // Uses the server-corrected clock, cut to int, so the request time agrees with the server
        // even when the device clock is off.
        req.uDateTime = (int) MessageCache.getMessageCorrectTime();
        req.iLastSeq = extras.getInt("lastSeq");
        req.cChannel = extras.getByte("cChannel");
        byte[] cookies = extras.getByteArray("vCookies");
        // A first page has no cookies, so an empty array is sent instead of null.
        req.vCookies = cookies != null ? cookies : new byte[0];
        // An absent "continue" reads as false and sends 0.
        req.cContinue = (byte) (extras.getBoolean("continue") ? 1 : 0);
        req.cMsgStoreType = 1;
        packet.setServantName("MessageSvc");
        packet.setFuncName("GetMsgV2");
        packet.put("req_GetMsgV2", req);
        return true;
    }

    /** MessageSvc.DelMsgV2: the buddy messages ("fromUin", "msgTime", "msgSeq") and accost messages to delete. */
    public static boolean createDelMessageBuff(ToServiceMsg request, UniPacket packet) {
        Bundle extras = request.extraData;
        SvcRequestDelMsgV2 req = new SvcRequestDelMsgV2();
        req.lUin = convertUin(request.uin);
        if (req.lUin == 0L) {
            return false;
        }
        // Both lists are created even when empty, so a request may carry only buddy deletions or
        // only accost ones.
        req.vDelInfos = new ArrayList();
        long[] fromUins = extras.getLongArray("fromUin");
        int[] times = extras.getIntArray("msgTime");
        short[] seqs = extras.getShortArray("msgSeq");
        if (fromUins != null) {
            for (int i = 0; i < fromUins.length; i++) {
                SvcDelMsgInfo info = new SvcDelMsgInfo();
                info.lFromUin = fromUins[i];
                // times and seqs are indexed along with fromUins, so they must be at least as
                // long, or an ArrayIndexOutOfBoundsException stops the build.
                info.uMsgTime = times[i];
                info.shMsgSeq = seqs[i];
                req.vDelInfos.add(info);
            }
        }
        req.vAccostDelInfos = new ArrayList();
        long[] accostFrom = extras.getLongArray("accostFromUin");
        long[] accostTo = extras.getLongArray("accostToUin");
        long[] accostIds = extras.getLongArray("accostMsgId");
        short[] accostTypes = extras.getShortArray("accostMsgType");
        if (accostFrom != null) {
            for (int i = 0; i < accostFrom.length; i++) {
                AccostDelInfo info = new AccostDelInfo();
                // The same rule holds for the accost arrays: all four are indexed along with
                // accostFromUin.
                info.lFromMID = accostFrom[i];
                info.lToMID = accostTo[i];
                info.uMsgID = accostIds[i];
                info.shMsgType = accostTypes[i];
                req.vAccostDelInfos.add(info);
            }
        }
        packet.setServantName("MessageSvc");
        packet.setFuncName("DelMsgV2");
        packet.put("req_DelMsgV2", req);
        return true;
    }

    /**
     * MessageSvc.SendGroupMsg: "groupuin", "group_msg" and "msgSeq"; a voice message also has
     * "grouptype" 1, "grouppttime" (seconds) and "groupcode".
     */
    public static boolean createSendGroupMsgBuff(ToServiceMsg request, UniPacket packet) {
        Bundle extras = request.extraData;
        SvcRequestSendGroupMsg req = new SvcRequestSendGroupMsg();
        req.lUin = convertUin(request.uin);
        req.lGroupCode = convertUin(extras.getString("groupuin"));
        String msg = extras.getString("group_msg");
        if (req.lUin == 0L || req.lGroupCode == 0L || msg == null || msg.length() == 0) {
            return false;
        }
        // decodeEmo turns stored face codes back into wire bytes. An empty message was already
        // rejected above.
        req.vMsg = EmoWindow.decodeEmo(msg);
        // Absent voice extras read as 0, so a text message sends type 0 and time 0.
        req.cGroupType = (byte) extras.getInt("grouptype");
        req.uPttTime = extras.getInt("grouppttime");
        req.lMsgSeq = extras.getLong("msgSeq");
        // The message seq, cut to its low 32 bits, also serves as the packet's request id.
        packet.setRequestId((int) req.lMsgSeq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("SendGroupMsg");
        packet.put("req_SendGroupMsg", req);
        return true;
    }

    /** MessageSvc.GetGroupUnRead: "groupuin". */
    public static boolean createGetGroupUnreadBuff(ToServiceMsg request, UniPacket packet) {
        SvcRequestGetGroupUnRead req = new SvcRequestGetGroupUnRead();
        req.lUin = convertUin(request.uin);
        req.lGroupCode = convertUin(request.extraData.getString("groupuin"));
        if (req.lUin == 0L || req.lGroupCode == 0L) {
            return false;
        }
        packet.setServantName("MessageSvc");
        packet.setFuncName("GetGroupUnRead");
        packet.put("req_GetGroupUnRead", req);
        return true;
    }

    /** MessageSvc.GetGroupMsgNum: "array_groupuin" with their last stored seqs "lastSeqAry". */
    public static boolean createGetMsgNumOnlineBuff(ToServiceMsg request, UniPacket packet) {
        Bundle extras = request.extraData;
        SvcRequestGetGroupMsgNum req = new SvcRequestGetGroupMsgNum();
        req.lUin = convertUin(request.uin);
        String[] troops = extras.getStringArray("array_groupuin");
        long[] lastSeqs = extras.getLongArray("lastSeqAry");
        // lastSeqAry is optional, but the troop uins are required.
        if (req.lUin == 0L || troops == null) {
            return false;
        }
        req.vGroupInfo = new ArrayList();
        for (int i = 0; i < troops.length; i++) {
            GroupInfo info = new GroupInfo();
            // An unparsable troop uin is sent as code 0; it does not reject the request.
            info.lGroupCode = convertUin(troops[i]);
            // A troop without a matching seq, because the array is missing or shorter, is sent
            // with seq 0.
            info.lGroupSeq = lastSeqs != null && i < lastSeqs.length ? lastSeqs[i] : 0L;
            req.vGroupInfo.add(info);
        }
        packet.setServantName("MessageSvc");
        packet.setFuncName("GetGroupMsgNum");
        packet.put("req_GetGroupMsgNum", req);
        return true;
    }

    /**
     * TransService.UploadPhoto: offer a picture to "uin". The body is sub-command 1, the peer uin
     * (4 bytes), the md5 ("md5", 2-byte length first), the size ("filesize", 4 bytes) and the name
     * ("filename", 2-byte length first, UTF-8).
     */
    public static boolean createSendOfflinePicture(ToServiceMsg request, UniPacket packet) {
        Bundle extras = request.extraData;
        long self = convertUin(request.uin);
        long peer = convertUin(extras.getString("uin"));
        byte[] md5 = extras.getByteArray("md5");
        // A missing filename becomes an empty name, written with length 0.
        byte[] name = utf8(extras.getString("filename"));
        if (self == 0L || peer == 0L || md5 == null) {
            return false;
        }
        // The layout is 1 + 4 + 2 + md5 + 4 + 2 + name. For a 16-byte md5 and the name "a.jpg" (5
        // bytes), the body is 34 bytes: md5 at offset 7, size at 23, name length at 27 and name at
        // 29.
        byte[] body = new byte[1 + 4 + 2 + md5.length + 4 + 2 + name.length];
        int offset = 0;
        body[offset++] = 1;
        PkgTools.DWord2Byte(body, offset, peer);
        offset += 4;
        // Lengths are cast to short to fill the 2-byte fields, so they are exact only below 32768.
        PkgTools.Word2Byte(body, offset, (short) md5.length);
        offset += 2;
        PkgTools.copyData(body, offset, md5, md5.length);
        offset += md5.length;
        // "filesize" goes into 4 bytes. An absent value reads as 0.
        PkgTools.DWord2Byte(body, offset, extras.getLong("filesize"));
        offset += 4;
        PkgTools.Word2Byte(body, offset, (short) name.length);
        offset += 2;
        PkgTools.copyData(body, offset, name, name.length);
        return putPicPack(self, body, "UploadPhoto", packet);
    }

    /**
     * TransService.DownloadPhoto: where to fetch a picture "uin" sent. The body is sub-command 2,
     * the peer uin (4 bytes) and the picture's path on the server ("filepath", 2-byte length first,
     * UTF-8).
     */
    public static boolean createGetOfflinePicture2(ToServiceMsg request, UniPacket packet) {
        Bundle extras = request.extraData;
        long self = convertUin(request.uin);
        long peer = convertUin(extras.getString("uin"));
        byte[] path = utf8(extras.getString("filepath"));
        // The peer uin is not checked here, so a 0 peer is still packed. A missing or empty path
        // is rejected.
        if (self == 0L || path.length == 0) {
            return false;
        }
        // Fixed offsets: sub-command at 0, peer at 1, path length at 5, path at 7. A 10-byte path
        // gives a 17-byte body.
        byte[] body = new byte[1 + 4 + 2 + path.length];
        body[0] = 2;
        PkgTools.DWord2Byte(body, 1, peer);
        PkgTools.Word2Byte(body, 5, (short) path.length);
        PkgTools.copyData(body, 7, path, path.length);
        return putPicPack(self, body, "DownloadPhoto", packet);
    }

    /**
     * Always returns true, so a picture method's result depends only on its own checks.
     */
    private static boolean putPicPack(long self, byte[] body, String func, UniPacket packet) {
        ReqOffPicPack pack = new ReqOffPicPack();
        pack.lUIN = self;
        pack.vBody = body;
        packet.setServantName("TransService");
        packet.setFuncName(func);
        packet.put("ReqOffPicPack", pack);
        return true;
    }

    /** MessageSvc.BatchSetGroupFilter: "group_codes" with their new options "group_ops". */
    public static boolean createBatchSetGroupFilter(ToServiceMsg request, UniPacket packet) {
        Bundle extras = request.extraData;
        SvcRequestBatchSetGroupFilter req = new SvcRequestBatchSetGroupFilter();
        req.lUin = convertUin(request.uin);
        String[] codes = extras.getStringArray("group_codes");
        int[] ops = extras.getIntArray("group_ops");
        // ops is indexed along with codes, so it must be at least as long. Each op is cut to one
        // byte.
        if (req.lUin == 0L || codes == null || ops == null) {
            return false;
        }
        req.vGroupFilterInfo = new ArrayList();
        for (int i = 0; i < codes.length; i++) {
            GroupFilterInfo info = new GroupFilterInfo();
            info.lGroupCode = convertUin(codes[i]);
            info.cOp = (byte) ops[i];
            req.vGroupFilterInfo.add(info);
        }
        packet.setServantName("MessageSvc");
        packet.setFuncName("BatchSetGroupFilter");
        packet.put("req_BatchSetGroupFilter", req);
        return true;
    }

    /** MessageSvc.BatchGetGroupFilter: "group_codes". */
    public static boolean createBatchGetGroupFilter(ToServiceMsg request, UniPacket packet) {
        SvcRequestBatchGetGroupFilter req = new SvcRequestBatchGetGroupFilter();
        req.lUin = convertUin(request.uin);
        String[] codes = request.extraData.getStringArray("group_codes");
        if (req.lUin == 0L || codes == null) {
            return false;
        }
        req.vGroupCode = new ArrayList();
        for (int i = 0; i < codes.length; i++) {
            // Each code is boxed as a Long; an unparsable code is sent as 0.
            req.vGroupCode.add(Long.valueOf(convertUin(codes[i])));
        }
        packet.setServantName("MessageSvc");
        packet.setFuncName("BatchGetGroupFilter");
        packet.put("req_BatchGetGroupFilter", req);
        return true;
    }

    private static byte[] utf8(String s) {
        // A null string gives an empty array, which the picture methods treat as a missing name or
        // path.
        if (s == null) {
            return new byte[0];
        }
        try {
            return s.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
