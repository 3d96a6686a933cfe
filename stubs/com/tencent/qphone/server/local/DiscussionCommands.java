// Stand-in for the message server behind the maker's service SDK (no registry serves one): discussion group commands.
package com.tencent.qphone.server.local;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The discussion group commands ("QQMGroupSvc.*") the client's discussion list and chat send
 * (GrpUtil). No coder packs them: their parameters and answers are extraData. The account's
 * discussions are the discussions it is a member of. No change stamps are kept, so every discussion
 * counts as changed.
 */
final class DiscussionCommands {

    /** Discussions per ReqGetBatchGrpData answer. */
    static final int DATA_PAGE = 10;
    /** Members per ReqGetGrpMemberArch answer. */
    static final int MEMBER_PAGE = 20;

    private final LocalServer server;

    DiscussionCommands(LocalServer server) {
        this.server = server;
    }

    /** The discussions the uin is a member of, in the state's order. */
    private ArrayList discussionsOf(long uin) {
        ArrayList list = new ArrayList();
        for (Iterator it = this.server.state.discussions.values().iterator(); it.hasNext();) {
            ServerState.Discussion discussion = (ServerState.Discussion) it.next();
            if (discussion.members.contains(Long.valueOf(uin))) {
                list.add(discussion);
            }
        }
        return list;
    }

    private ServerState.Discussion discussionOf(long uin, long id) {
        ServerState.Discussion discussion = (ServerState.Discussion) this.server.state.discussions.get(Long.valueOf(id));
        return discussion != null && discussion.members.contains(Long.valueOf(uin)) ? discussion : null;
    }

    /** QQMGroupSvc.ReqGetGrpList: the ids of the account's discussions, "grpIdList". */
    FromServiceMsg getGrpList(ToServiceMsg req) {
        long uin = LocalServer.uinOf(req);
        if (this.server.state.account(uin) == null) {
            return LocalServer.fail(req, "unknown account " + req.uin);
        }
        ArrayList list = discussionsOf(uin);
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((ServerState.Discussion) list.get(i)).uin;
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putLongArray("grpIdList", ids);
        return resp;
    }

    /** QQMGroupSvc.ReqGetGrpDiff: of the ids asked ("grpIdList"), those of the account's discussions. */
    FromServiceMsg getGrpDiff(ToServiceMsg req) {
        long uin = LocalServer.uinOf(req);
        long[] asked = req.extraData.getLongArray("grpIdList");
        ArrayList changed = new ArrayList();
        for (int i = 0; asked != null && i < asked.length; i++) {
            if (discussionOf(uin, asked[i]) != null) {
                changed.add(Long.valueOf(asked[i]));
            }
        }
        long[] ids = new long[changed.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Long) changed.get(i)).longValue();
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putLongArray("grpIdList", ids);
        return resp;
    }

    /**
     * QQMGroupSvc.ReqGetBatchGrpData: the data of up to DATA_PAGE of the ids asked ("grpIdList"),
     * from index "dataStartSeq": "grpIdList", "grpNameList", "grpMemberNumList" (ids that are not the
     * account's discussions are left out), "dataEndSeq" the index after the page, "dataTotalNum" the
     * number of ids asked.
     */
    FromServiceMsg getBatchGrpData(ToServiceMsg req) {
        long uin = LocalServer.uinOf(req);
        long[] asked = req.extraData.getLongArray("grpIdList");
        int total = asked != null ? asked.length : 0;
        int start = Math.max(0, req.extraData.getInt("dataStartSeq"));
        int end = Math.min(total, start + DATA_PAGE);
        ArrayList found = new ArrayList();
        for (int i = start; i < end; i++) {
            ServerState.Discussion discussion = discussionOf(uin, asked[i]);
            if (discussion != null) {
                found.add(discussion);
            }
        }
        long[] ids = new long[found.size()];
        String[] names = new String[found.size()];
        int[] memberNums = new int[found.size()];
        for (int i = 0; i < ids.length; i++) {
            ServerState.Discussion discussion = (ServerState.Discussion) found.get(i);
            ids[i] = discussion.uin;
            names[i] = discussion.name;
            memberNums[i] = discussion.members.size();
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putLongArray("grpIdList", ids);
        resp.extraData.putStringArray("grpNameList", names);
        resp.extraData.putIntArray("grpMemberNumList", memberNums);
        resp.extraData.putInt("dataEndSeq", end);
        resp.extraData.putInt("dataTotalNum", total);
        return resp;
    }

    /**
     * QQMGroupSvc.ReqGetGrpMemberArch: page "archStartSeq" (MEMBER_PAGE members each) of the members
     * of discussion "grpId": "uinList", with "grpId", "archEndSeq" the page and "archTotalNum" the
     * number of pages.
     */
    FromServiceMsg getGrpMemberArch(ToServiceMsg req) {
        long grpId = req.extraData.getLong("grpId");
        ServerState.Discussion discussion = discussionOf(LocalServer.uinOf(req), grpId);
        if (discussion == null) {
            return LocalServer.fail(req, "not a discussion of " + req.uin + ": " + grpId);
        }
        int page = Math.max(0, req.extraData.getInt("archStartSeq"));
        int pages = (discussion.members.size() + MEMBER_PAGE - 1) / MEMBER_PAGE;
        int from = Math.min(discussion.members.size(), page * MEMBER_PAGE);
        int to = Math.min(discussion.members.size(), from + MEMBER_PAGE);
        long[] uins = new long[to - from];
        for (int i = from; i < to; i++) {
            uins[i - from] = ((Long) discussion.members.get(i)).longValue();
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putLong("grpId", grpId);
        resp.extraData.putLongArray("uinList", uins);
        resp.extraData.putInt("archEndSeq", page);
        resp.extraData.putInt("archTotalNum", pages);
        return resp;
    }

    /**
     * QQMGroupSvc.ReqUpGrpMsg: a message of the account to discussion "grpId" (the texts of its
     * parts "msgValues" whose "msgTypes" is 1, in order; the sender's seq "msgSeq"). It is kept and
     * pushed ("QQMGroupSvc.Push", with the group-message pushes) to the other members: "msgType" 1,
     * "grpId", "fromUin", "msgTypes", "msgValues", "msgTime", "msgSeq" (the discussion's seq). A
     * retry (the same sender and seq) is answered again without keeping it twice. Refused when the
     * account is not a member.
     */
    FromServiceMsg upGrpMsg(ToServiceMsg req) {
        long uin = LocalServer.uinOf(req);
        long grpId = req.extraData.getLong("grpId");
        ServerState.Discussion discussion = discussionOf(uin, grpId);
        if (discussion == null) {
            return LocalServer.fail(req, "not a discussion of " + req.uin + ": " + grpId);
        }
        long clientSeq = req.extraData.getLong("msgSeq");
        for (int i = 0; i < discussion.messages.size(); i++) {
            ServerState.DiscussionMessage kept = (ServerState.DiscussionMessage) discussion.messages.get(i);
            if (kept.from == uin && kept.clientSeq == clientSeq) {
                return LocalServer.ok(req);
            }
        }
        byte[] types = req.extraData.getByteArray("msgTypes");
        String[] values = req.extraData.getStringArray("msgValues");
        StringBuilder text = new StringBuilder();
        for (int i = 0; types != null && values != null && i < types.length && i < values.length; i++) {
            if (types[i] == 1) {
                text.append(values[i]);
            }
        }
        ServerState.DiscussionMessage msg = new ServerState.DiscussionMessage();
        msg.seq = discussion.messages.size() + 1;
        msg.from = uin;
        msg.clientSeq = clientSeq;
        msg.time = ServerState.now();
        msg.text = text.toString();
        discussion.messages.add(msg);
        for (int i = 0; i < discussion.members.size(); i++) {
            long member = ((Long) discussion.members.get(i)).longValue();
            if (member == uin) {
                continue;
            }
            FromServiceMsg push = new FromServiceMsg(String.valueOf(member), "QQMGroupSvc.Push");
            push.extraData.putShort("msgType", (short) 1);
            push.extraData.putLong("grpId", grpId);
            push.extraData.putLong("fromUin", uin);
            push.extraData.putByteArray("msgTypes", new byte[] { 1 });
            push.extraData.putStringArray("msgValues", new String[] { msg.text });
            push.extraData.putLong("msgTime", msg.time);
            push.extraData.putLong("msgSeq", msg.seq);
            this.server.push(member, "Push.TroopMsg", push);
        }
        return LocalServer.ok(req);
    }
}
