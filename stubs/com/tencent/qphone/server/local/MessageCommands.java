// Stand-in for the message server behind the maker's service SDK (no registry serves one): message and accost commands.
package com.tencent.qphone.server.local;

import AccostSvc.ClientMsg;
import AccostSvc.Msg;
import AccostSvc.ReqDeleteBlackList;
import AccostSvc.ReqGetBlackList;
import AccostSvc.ReqInsertBlackList;
import AccostSvc.RespClientMsg;
import AccostSvc.RespDeleteBlackList;
import AccostSvc.RespGetBlackList;
import AccostSvc.RespHeader;
import AccostSvc.RespInsertBlackList;

import MessageSvcPack.AccostDelInfo;
import MessageSvcPack.AccostMsg;
import MessageSvcPack.GroupFilterInfo;
import MessageSvcPack.GroupInfo;
import MessageSvcPack.SvcDelMsgInfo;
import MessageSvcPack.SvcGetMsgInfo;
import MessageSvcPack.SvcRequestBatchGetGroupFilter;
import MessageSvcPack.SvcRequestBatchSetGroupFilter;
import MessageSvcPack.SvcRequestDelMsgV2;
import MessageSvcPack.SvcRequestDelRoamMsg;
import MessageSvcPack.SvcRequestGetGroupFilter;
import MessageSvcPack.SvcRequestGetGroupMsg;
import MessageSvcPack.SvcRequestGetGroupMsgNum;
import MessageSvcPack.SvcRequestGetMsgV2;
import MessageSvcPack.SvcRequestGetRoamMsgByTime;
import MessageSvcPack.SvcRequestOfflineMsg;
import MessageSvcPack.SvcRequestSendGroupMsg;
import MessageSvcPack.SvcRequestSetGroupFilter;
import MessageSvcPack.SvcRequestSetRoamMsgAllUser;
import MessageSvcPack.SvcResponseBatchGetGroupFilter;
import MessageSvcPack.SvcResponseBatchSetGroupFilter;
import MessageSvcPack.SvcResponseDelMsgV2;
import MessageSvcPack.SvcResponseDelRoamMsg;
import MessageSvcPack.SvcResponseGetGroupFilter;
import MessageSvcPack.SvcResponseGetGroupMsg;
import MessageSvcPack.SvcResponseGetGroupMsgNum;
import MessageSvcPack.SvcResponseGetMsgV2;
import MessageSvcPack.SvcResponseGetRoamMsg;
import MessageSvcPack.SvcResponseGroupInfo;
import MessageSvcPack.SvcResponseOfflineMsg;
import MessageSvcPack.SvcResponseSendGroupMsg;
import MessageSvcPack.SvcResponseSetGroupFilter;
import MessageSvcPack.SvcResponseSetRoamMsg;
import MessageSvcPack.stGroupMsgRecord;

import PushNotifyPack.RequestPushGroupMsg;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.Iterator;

/**
 * The message commands (one-to-one, troop, filters, history) and the accost commands. Each request
 * is the packet the program's coder packed (MessageService, AccostService); the answer is the
 * struct under the key that coder decodes.
 */
final class MessageCommands {

    /** Most one-to-one messages in one GetMsgV2 answer; the rest follow with the cookie. */
    static final int PAGE = 20;

    /** Message type of a one-to-one text message. */
    static final short MSG_TYPE_BUDDY = 9;

    private final LocalServer server;
    private final ServerState state;

    MessageCommands(LocalServer server) {
        this.server = server;
        this.state = server.state;
    }

    // ------------------------------------------------------------------
    // one-to-one messages

    /**
     * MessageSvc.offlinemsg: stores the message for its receiver (and in the history) and tells
     * the receiver when it is online. cReplyCode 1 when the receiver is no account.
     */
    FromServiceMsg offlineMsg(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestOfflineMsg msg = (SvcRequestOfflineMsg) LocalServer.read(in, "req_offlinemsg", new SvcRequestOfflineMsg());
        SvcResponseOfflineMsg resp = new SvcResponseOfflineMsg();
        if (this.state.account(msg.lToUin) == null) {
            resp.cReplyCode = 1;
        } else {
            ServerState.Message stored = new ServerState.Message();
            stored.from = msg.lFromUin;
            stored.to = msg.lToUin;
            stored.time = msg.uDateTime != 0 ? msg.uDateTime : ServerState.now();
            stored.seq = this.state.nextMsgSeq();
            stored.type = MSG_TYPE_BUDDY;
            stored.body = msg.vMsg != null ? msg.vMsg : ServerState.utf8(msg.strMsg);
            this.state.addMessage(stored);
            this.server.push(msg.lToUin, "Push.C2CMsg", new FromServiceMsg(String.valueOf(msg.lToUin), "MessageSvc.PushNotify"));
        }
        return LocalServer.answer(req, in, "resp_offlinemsg", resp);
    }

    /**
     * MessageSvc.GetMsgV2: the one-to-one and accost messages waiting for the account, PAGE at a
     * time. The cookie names the last message of the page before; cMoreMsg says more wait. They
     * stay waiting until DelMsgV2.
     */
    FromServiceMsg getMsg(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestGetMsgV2 get = (SvcRequestGetMsgV2) LocalServer.read(in, "req_GetMsgV2", new SvcRequestGetMsgV2());
        ArrayList waiting = (ArrayList) this.state.waiting.get(Long.valueOf(get.lUin));
        if (waiting == null) {
            waiting = new ArrayList();
        }
        int start = 0;
        if (get.vCookies != null && get.vCookies.length == 2) {
            short after = (short) (((get.vCookies[0] & 0xFF) << 8) | (get.vCookies[1] & 0xFF));
            for (int i = 0; i < waiting.size(); i++) {
                if (((ServerState.Message) waiting.get(i)).seq == after) {
                    start = i + 1;
                    break;
                }
            }
        }
        SvcResponseGetMsgV2 resp = new SvcResponseGetMsgV2();
        resp.uMsgTime = ServerState.now();
        resp.vMsgInfos = new ArrayList<SvcGetMsgInfo>();
        int end = Math.min(waiting.size(), start + PAGE);
        for (int i = start; i < end; i++) {
            ServerState.Message msg = (ServerState.Message) waiting.get(i);
            SvcGetMsgInfo info = new SvcGetMsgInfo();
            info.lFromUin = msg.from;
            info.uMsgTime = msg.time;
            info.shMsgType = msg.type;
            info.shMsgSeq = msg.seq;
            info.vMsg = msg.body;
            info.uRealMsgTime = msg.time;
            resp.vMsgInfos.add(info);
        }
        if (end < waiting.size()) {
            short last = ((ServerState.Message) waiting.get(end - 1)).seq;
            resp.cMoreMsg = 1;
            resp.vCookies = new byte[] { (byte) (last >> 8), (byte) last };
        } else {
            resp.vCookies = new byte[0];
        }
        resp.vAccostMsg = new ArrayList<AccostMsg>();
        if (start == 0) {
            ArrayList accosts = (ArrayList) this.state.waitingAccost.get(Long.valueOf(get.lUin));
            for (int i = 0; accosts != null && i < accosts.size(); i++) {
                ServerState.AccostMessage msg = (ServerState.AccostMessage) accosts.get(i);
                AccostMsg info = new AccostMsg();
                info.shMsgType = msg.type;
                info.uMsgID = msg.id;
                info.lFromMID = msg.from;
                info.lToMID = msg.to;
                info.iMsgTime = msg.time;
                info.eAccostType = msg.accostType;
                info.strMsg = msg.body;
                resp.vAccostMsg.add(info);
            }
        }
        return LocalServer.answer(req, in, "resp_GetMsgV2", resp);
    }

    /** MessageSvc.DelMsgV2: the account has the listed messages; they no longer wait for it. */
    FromServiceMsg delMsg(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestDelMsgV2 del = (SvcRequestDelMsgV2) LocalServer.read(in, "req_DelMsgV2", new SvcRequestDelMsgV2());
        ArrayList waiting = (ArrayList) this.state.waiting.get(Long.valueOf(del.lUin));
        for (int i = 0; waiting != null && del.vDelInfos != null && i < del.vDelInfos.size(); i++) {
            SvcDelMsgInfo info = (SvcDelMsgInfo) del.vDelInfos.get(i);
            for (Iterator it = waiting.iterator(); it.hasNext();) {
                ServerState.Message msg = (ServerState.Message) it.next();
                if (msg.from == info.lFromUin && msg.seq == info.shMsgSeq && msg.time == info.uMsgTime) {
                    it.remove();
                }
            }
        }
        ArrayList accosts = (ArrayList) this.state.waitingAccost.get(Long.valueOf(del.lUin));
        for (int i = 0; accosts != null && del.vAccostDelInfos != null && i < del.vAccostDelInfos.size(); i++) {
            AccostDelInfo info = (AccostDelInfo) del.vAccostDelInfos.get(i);
            for (Iterator it = accosts.iterator(); it.hasNext();) {
                ServerState.AccostMessage msg = (ServerState.AccostMessage) it.next();
                if (msg.from == info.lFromMID && msg.id == info.uMsgID) {
                    it.remove();
                }
            }
        }
        return LocalServer.answer(req, in, "resp_DelMsgV2", new SvcResponseDelMsgV2());
    }

    // ------------------------------------------------------------------
    // troop messages

    private static String memberKey(long uin, ServerState.Troop troop) {
        return uin + "|" + troop.uin;
    }

    private long memberSeq(long uin, ServerState.Troop troop) {
        Long seq = (Long) this.state.memberSeqs.get(memberKey(uin, troop));
        return seq != null ? seq.longValue() : 0L;
    }

    private boolean filtered(long uin, ServerState.Troop troop) {
        Byte op = (Byte) this.state.troopFilters.get(memberKey(uin, troop));
        return op != null && op.byteValue() == 1;
    }

    /**
     * MessageSvc.GetGroupMsgNum: for each troop of the account, how many messages of others are
     * newer than both the seq it sent and the seq it fetched last; none for a troop it filters.
     */
    FromServiceMsg getGroupMsgNum(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestGetGroupMsgNum get = (SvcRequestGetGroupMsgNum) LocalServer.read(in, "req_GetGroupMsgNum", new SvcRequestGetGroupMsgNum());
        SvcResponseGetGroupMsgNum resp = new SvcResponseGetGroupMsgNum();
        resp.vGroupInfo = new ArrayList<SvcResponseGroupInfo>();
        for (int i = 0; get.vGroupInfo != null && i < get.vGroupInfo.size(); i++) {
            GroupInfo asked = (GroupInfo) get.vGroupInfo.get(i);
            ServerState.Troop troop = this.state.troopByUinOrCode(asked.lGroupCode);
            if (troop == null || !troop.members.containsKey(Long.valueOf(get.lUin))) {
                continue;
            }
            long seen = Math.max(memberSeq(get.lUin, troop), asked.lGroupSeq);
            int count = 0;
            if (!filtered(get.lUin, troop)) {
                for (int j = 0; j < troop.messages.size(); j++) {
                    ServerState.TroopMessage msg = (ServerState.TroopMessage) troop.messages.get(j);
                    if (msg.seq > seen && msg.from != get.lUin) {
                        count++;
                    }
                }
            }
            SvcResponseGroupInfo info = new SvcResponseGroupInfo();
            info.lGroupCode = asked.lGroupCode;
            info.shMsgNum = (short) count;
            info.lGroupSeq = troop.lastSeq;
            info.lMemberSeq = seen;
            resp.vGroupInfo.add(info);
        }
        return LocalServer.answer(req, in, "resp_GetGroupMsgNum", resp);
    }

    /**
     * MessageSvc.GetGroupMsg: the troop's messages of others from lBeginSeq to lEndSeq, with the
     * group cards of their senders; the account has then fetched up to lEndSeq. cReplyCode 1 when
     * the account is not in the troop.
     */
    FromServiceMsg getGroupMsg(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestGetGroupMsg get = (SvcRequestGetGroupMsg) LocalServer.read(in, "req_GetGroupMsg", new SvcRequestGetGroupMsg());
        ServerState.Troop troop = this.state.troopByUinOrCode(get.lGroupCode);
        SvcResponseGetGroupMsg resp = new SvcResponseGetGroupMsg();
        resp.lGroupCode = get.lGroupCode;
        resp.vMsgs = new ArrayList<stGroupMsgRecord>();
        resp.mGroupNick = new HashMap<Long, String>();
        if (troop == null || !troop.members.containsKey(Long.valueOf(get.lUin))) {
            resp.cReplyCode = 1;
            resp.strResult = "not a member of " + get.lGroupCode;
            return LocalServer.answer(req, in, "resp_GetGroupMsg", resp);
        }
        for (int i = 0; i < troop.messages.size(); i++) {
            ServerState.TroopMessage msg = (ServerState.TroopMessage) troop.messages.get(i);
            if (msg.seq < get.lBeginSeq || msg.seq > get.lEndSeq || msg.from == get.lUin) {
                continue;
            }
            stGroupMsgRecord record = new stGroupMsgRecord();
            record.lGroupCode = get.lGroupCode;
            record.lSendUin = msg.from;
            record.lsMsgSeq = msg.seq;
            record.uMsgTime = msg.time;
            record.cGroupType = msg.type;
            record.vMsg = msg.body;
            resp.vMsgs.add(record);
            String card = (String) troop.members.get(Long.valueOf(msg.from));
            if (get.cGetGroupNick == 1 && card != null && card.length() > 0) {
                resp.mGroupNick.put(Long.valueOf(msg.from), card);
            }
        }
        long fetched = Math.min(get.lEndSeq, troop.lastSeq);
        if (fetched > memberSeq(get.lUin, troop)) {
            this.state.memberSeqs.put(memberKey(get.lUin, troop), Long.valueOf(fetched));
        }
        return LocalServer.answer(req, in, "resp_GetGroupMsg", resp);
    }

    /**
     * MessageSvc.SendGroupMsg: stores the message in the troop and pushes it to the members online
     * who take the troop's messages. cReplyCode 1: no such troop; 2: the sender is not a member.
     */
    FromServiceMsg sendGroupMsg(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestSendGroupMsg send = (SvcRequestSendGroupMsg) LocalServer.read(in, "req_SendGroupMsg", new SvcRequestSendGroupMsg());
        ServerState.Troop troop = this.state.troopByUinOrCode(send.lGroupCode);
        SvcResponseSendGroupMsg resp = new SvcResponseSendGroupMsg();
        if (troop == null) {
            resp.cReplyCode = 1;
        } else if (!troop.members.containsKey(Long.valueOf(send.lUin))) {
            resp.cReplyCode = 2;
        } else {
            ServerState.TroopMessage msg = this.state.addTroopMessage(troop, send.lUin, ServerState.now(), send.cGroupType, send.vMsg);
            for (Iterator it = troop.members.keySet().iterator(); it.hasNext();) {
                long member = ((Long) it.next()).longValue();
                if (member == send.lUin || filtered(member, troop)) {
                    continue;
                }
                RequestPushGroupMsg push = new RequestPushGroupMsg();
                push.lGroupCode = troop.code;
                push.lSendUin = send.lUin;
                push.strGroupCard = (String) troop.members.get(Long.valueOf(send.lUin));
                push.vMsg = msg.body;
                push.uMsgTime = msg.time;
                push.cGroupType = msg.type;
                push.lsMsgSeq = msg.seq;
                UniPacket packet = new UniPacket();
                packet.setServantName("MessageSvc");
                packet.setFuncName("PushGroupMsg");
                packet.put("req_PushGroupMsg", push);
                FromServiceMsg pushMsg = new FromServiceMsg(String.valueOf(member), "MessageSvc.PushGroupMsg");
                pushMsg.putWupBuffer(packet.encode());
                this.server.push(member, "Push.TroopMsg", pushMsg);
            }
        }
        return LocalServer.answer(req, in, "resp_SendGroupMsg", resp);
    }

    // ------------------------------------------------------------------
    // troop filters

    /** Sets the member's option for the troop; false when the uin is not in the troop. */
    private boolean setFilter(long uin, long troopCode, byte op) {
        ServerState.Troop troop = this.state.troopByUinOrCode(troopCode);
        if (troop == null || !troop.members.containsKey(Long.valueOf(uin))) {
            return false;
        }
        this.state.troopFilters.put(memberKey(uin, troop), Byte.valueOf(op));
        return true;
    }

    /** MessageSvc.SetGroupFilter: cOp 1 shields the troop's messages, 0 takes them. */
    FromServiceMsg setGroupFilter(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestSetGroupFilter set = (SvcRequestSetGroupFilter) LocalServer.read(in, "req_SetGroupFilter", new SvcRequestSetGroupFilter());
        SvcResponseSetGroupFilter resp = new SvcResponseSetGroupFilter();
        resp.cReplyCode = (byte) (setFilter(set.lUin, set.lGroupCode, set.cOp) ? 0 : 1);
        return LocalServer.answer(req, in, "resp_SetGroupFilter", resp);
    }

    /** MessageSvc.GetGroupFilter: the coder reads nothing of the answer but that it came. */
    FromServiceMsg getGroupFilter(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        LocalServer.read(in, "req_GetGroupFilter", new SvcRequestGetGroupFilter());
        return LocalServer.answer(req, in, "resp_GetGroupFilter", new SvcResponseGetGroupFilter());
    }

    /** MessageSvc.BatchSetGroupFilter: the options of several troops; cReplyCode 1 when one is not the account's. */
    FromServiceMsg batchSetGroupFilter(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestBatchSetGroupFilter set = (SvcRequestBatchSetGroupFilter) LocalServer.read(in, "req_BatchSetGroupFilter", new SvcRequestBatchSetGroupFilter());
        SvcResponseBatchSetGroupFilter resp = new SvcResponseBatchSetGroupFilter();
        for (int i = 0; set.vGroupFilterInfo != null && i < set.vGroupFilterInfo.size(); i++) {
            GroupFilterInfo info = (GroupFilterInfo) set.vGroupFilterInfo.get(i);
            if (!setFilter(set.lUin, info.lGroupCode, info.cOp)) {
                resp.cReplyCode = 1;
            }
        }
        return LocalServer.answer(req, in, "resp_BatchSetGroupFilter", resp);
    }

    /** MessageSvc.BatchGetGroupFilter: the account's option for each troop it names and is in. */
    FromServiceMsg batchGetGroupFilter(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestBatchGetGroupFilter get = (SvcRequestBatchGetGroupFilter) LocalServer.read(in, "req_BatchGetGroupFilter", new SvcRequestBatchGetGroupFilter());
        SvcResponseBatchGetGroupFilter resp = new SvcResponseBatchGetGroupFilter();
        resp.vGroupFilterInfo = new ArrayList<GroupFilterInfo>();
        for (int i = 0; get.vGroupCode != null && i < get.vGroupCode.size(); i++) {
            long code = ((Long) get.vGroupCode.get(i)).longValue();
            ServerState.Troop troop = this.state.troopByUinOrCode(code);
            if (troop == null || !troop.members.containsKey(Long.valueOf(get.lUin))) {
                continue;
            }
            GroupFilterInfo info = new GroupFilterInfo();
            info.lGroupCode = code;
            info.cOp = (byte) (filtered(get.lUin, troop) ? 1 : 0);
            resp.vGroupFilterInfo.add(info);
        }
        return LocalServer.answer(req, in, "resp_BatchGetGroupFilter", resp);
    }

    // ------------------------------------------------------------------
    // chat history on the server

    /** MessageSvc.SetRoamMsgAllUser: cValue 1 keeps the account's history on the server, 0 not. */
    FromServiceMsg setRoamMsgAllUser(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestSetRoamMsgAllUser set = (SvcRequestSetRoamMsgAllUser) LocalServer.read(in, "req_SetRoamMsgAllUser", new SvcRequestSetRoamMsgAllUser());
        ServerState.Account account = this.state.account(set.lUin);
        SvcResponseSetRoamMsg resp = new SvcResponseSetRoamMsg();
        if (account == null) {
            resp.cReplyCode = 1;
        } else {
            account.roaming = set.cValue == 1;
        }
        return LocalServer.answer(req, in, "resp_SetRoamMsg", resp);
    }

    private static boolean between(ServerState.Message msg, long a, long b) {
        return (msg.from == a && msg.to == b) || (msg.from == b && msg.to == a);
    }

    /**
     * MessageSvc.GetRoamMsgByTime: the messages between the account and lPeerUin sent from
     * lBeginTime to lEndTime, the newest shMaxCnt of them (all for 0); none when the account keeps
     * no history.
     */
    FromServiceMsg getRoamMsgByTime(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestGetRoamMsgByTime get = (SvcRequestGetRoamMsgByTime) LocalServer.read(in, "req_GetRoamMsgByTime", new SvcRequestGetRoamMsgByTime());
        ServerState.Account account = this.state.account(get.lUin);
        SvcResponseGetRoamMsg resp = new SvcResponseGetRoamMsg();
        resp.lUin = get.lUin;
        resp.lPeerUin = get.lPeerUin;
        resp.vMsgs = new ArrayList<SvcGetMsgInfo>();
        if (account == null) {
            resp.cReplyCode = 1;
            return LocalServer.answer(req, in, "resp_GetRoamMsg", resp);
        }
        for (int i = 0; account.roaming && i < this.state.history.size(); i++) {
            ServerState.Message msg = (ServerState.Message) this.state.history.get(i);
            long time = msg.time & 0xFFFFFFFFL;
            if (!between(msg, get.lUin, get.lPeerUin) || time < get.lBeginTime || time > get.lEndTime
                    || (msg.from == get.lUin ? msg.hiddenFromSender : msg.hiddenFromReceiver)) {
                continue;
            }
            SvcGetMsgInfo info = new SvcGetMsgInfo();
            info.lFromUin = msg.from;
            info.uMsgTime = msg.time;
            info.shMsgType = msg.type;
            info.shMsgSeq = msg.seq;
            info.vMsg = msg.body;
            info.uRealMsgTime = msg.time;
            resp.vMsgs.add(info);
        }
        if (get.shMaxCnt > 0 && resp.vMsgs.size() > get.shMaxCnt) {
            resp.vMsgs = new ArrayList<SvcGetMsgInfo>(resp.vMsgs.subList(resp.vMsgs.size() - get.shMaxCnt, resp.vMsgs.size()));
        }
        return LocalServer.answer(req, in, "resp_GetRoamMsg", resp);
    }

    /** MessageSvc.DelRoamMsg: the account's history with lPeerUin is gone for the account. */
    FromServiceMsg delRoamMsg(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        SvcRequestDelRoamMsg del = (SvcRequestDelRoamMsg) LocalServer.read(in, "req_DelRoamMsg", new SvcRequestDelRoamMsg());
        for (Iterator it = this.state.history.iterator(); it.hasNext();) {
            ServerState.Message msg = (ServerState.Message) it.next();
            if (!between(msg, del.lUin, del.lPeerUin)) {
                continue;
            }
            if (msg.from == del.lUin) {
                msg.hiddenFromSender = true;
            } else {
                msg.hiddenFromReceiver = true;
            }
            if (msg.hiddenFromSender && msg.hiddenFromReceiver) {
                it.remove();
            }
        }
        return LocalServer.answer(req, in, "resp_DelRoamMsg", new SvcResponseDelRoamMsg());
    }

    // ------------------------------------------------------------------
    // accost (messages between strangers) and the accost blacklist

    private static RespHeader header(long mid, int code, String result) {
        return new RespHeader((short) 0, mid, code, result);
    }

    /**
     * AccostSvc.ClientMsg: stores the message for lToMID, unless lToMID blacklisted the sender,
     * and tells the receiver when it is online. It comes to the receiver with GetMsgV2.
     */
    FromServiceMsg accostClientMsg(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        ClientMsg client = (ClientMsg) LocalServer.read(in, "ClientMsg", new ClientMsg());
        Msg msg = client.stMsg;
        ServerState.Account receiver = this.state.account(msg.lToMID);
        if (receiver != null && !receiver.blacklist.contains(Long.valueOf(msg.lFromMID))) {
            ServerState.AccostMessage stored = new ServerState.AccostMessage();
            stored.id = msg.uMsgID != 0 ? msg.uMsgID : this.state.nextAccostId();
            stored.from = msg.lFromMID;
            stored.to = msg.lToMID;
            stored.time = msg.iMsgTime != 0 ? msg.iMsgTime : ServerState.now();
            stored.type = msg.shMsgType;
            stored.accostType = msg.eAccostType;
            stored.body = msg.strMsg;
            this.state.addAccost(stored);
            this.server.push(msg.lToMID, "Push.Accost", new FromServiceMsg(String.valueOf(msg.lToMID), "MessageSvc.PushNotify"));
        }
        return LocalServer.answer(req, in, "RespClientMsg", new RespClientMsg());
    }

    /** AccostSvc.ReqInsertBlackList: the uins go on the account's blacklist. */
    FromServiceMsg insertBlackList(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        ReqInsertBlackList insert = (ReqInsertBlackList) LocalServer.read(in, "ReqInsertBlackList", new ReqInsertBlackList());
        ServerState.Account account = this.state.account(insert.stHeader.lMID);
        RespInsertBlackList resp = new RespInsertBlackList();
        if (account == null) {
            resp.stHeader = header(insert.stHeader.lMID, 1, "unknown account");
        } else {
            if (insert.vBlackListUin != null) {
                account.blacklist.addAll(insert.vBlackListUin);
            }
            resp.stHeader = header(insert.stHeader.lMID, 0, "");
        }
        return LocalServer.answer(req, in, "RespInsertBlackList", resp);
    }

    /**
     * AccostSvc.ReqGetBlackList: iGetNum uins of the blacklist from lNextMid on (ascending);
     * lNextMid of the answer is the next one, -1 after the last.
     */
    FromServiceMsg getBlackList(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        ReqGetBlackList get = (ReqGetBlackList) LocalServer.read(in, "ReqGetBlackList", new ReqGetBlackList());
        ServerState.Account account = this.state.account(get.stHeader.lMID);
        RespGetBlackList resp = new RespGetBlackList();
        resp.vBlackListUin = new ArrayList<Long>();
        resp.lNextMid = -1L;
        if (account == null) {
            resp.stHeader = header(get.stHeader.lMID, 1, "unknown account");
            return LocalServer.answer(req, in, "RespGetBlackList", resp);
        }
        ArrayList sorted = new ArrayList(account.blacklist);
        Collections.sort(sorted);
        int max = Math.max(get.iGetNum, 1);
        for (int i = 0; i < sorted.size(); i++) {
            Long uin = (Long) sorted.get(i);
            if (uin.longValue() < get.lNextMid) {
                continue;
            }
            if (resp.vBlackListUin.size() == max) {
                resp.lNextMid = uin.longValue();
                break;
            }
            resp.vBlackListUin.add(uin);
        }
        resp.stHeader = header(get.stHeader.lMID, 0, "");
        return LocalServer.answer(req, in, "RespGetBlackList", resp);
    }

    /** AccostSvc.ReqDeleteBlackList: the uins leave the account's blacklist. */
    FromServiceMsg deleteBlackList(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        ReqDeleteBlackList delete = (ReqDeleteBlackList) LocalServer.read(in, "ReqDeleteBlackList", new ReqDeleteBlackList());
        ServerState.Account account = this.state.account(delete.stHeader.lMID);
        RespDeleteBlackList resp = new RespDeleteBlackList();
        if (account == null) {
            resp.stHeader = header(delete.stHeader.lMID, 1, "unknown account");
        } else {
            if (delete.vBlackListUin != null) {
                account.blacklist.removeAll(delete.vBlackListUin);
            }
            resp.stHeader = header(delete.stHeader.lMID, 0, "");
        }
        return LocalServer.answer(req, in, "RespDeleteBlackList", resp);
    }
}
