// Stand-in for the message server behind the maker's service SDK (no registry serves one): friend list and profile commands.
package com.tencent.qphone.server.local;

import KQQ.ProfSmpInfoRes;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import friendlist.FriendInfo;
import friendlist.GetFriendListResp;
import friendlist.GetTroopRemarkResp;
import friendlist.GroupInfo;
import friendlist.stTroopInfo;
import friendlist.stTroopMemberInfo;
import friendlist.stTroopNum;
import friendlist.stTroopRemarkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The friend list and profile commands. No coder packs their requests: their parameters are the
 * extraData the program's senders put. The answer is a packet holding the struct the program reads
 * (under the struct's name), and the extraData the "sc" module reads where it reads one.
 */
final class FriendCommands {

    private final LocalServer server;

    FriendCommands(LocalServer server) {
        this.server = server;
    }

    /**
     * friendlist.getFriendGroupList: a page of the account's friends, "friendCount" of them from
     * "friendStartIndex" (in group order), and "groupCount" of its groups from "groupStartIndex".
     * Answer: "GetFriendListResp".
     */
    FromServiceMsg getFriendGroupList(ToServiceMsg req) {
        ServerState.Account account = this.server.state.account(LocalServer.uinOf(req));
        if (account == null) {
            return LocalServer.fail(req, "unknown account " + req.uin);
        }
        int start = req.extraData.getShort("friendStartIndex");
        int count = req.extraData.getShort("friendCount");
        int groupStart = req.extraData.getByte("groupStartIndex");
        int groupCount = req.extraData.getByte("groupCount");

        ArrayList all = new ArrayList();
        ArrayList groupOfFriend = new ArrayList();
        for (int i = 0; i < account.groups.size(); i++) {
            ServerState.FriendGroup group = (ServerState.FriendGroup) account.groups.get(i);
            for (int j = 0; j < group.friends.size(); j++) {
                all.add(group.friends.get(j));
                groupOfFriend.add(group);
            }
        }
        GetFriendListResp resp = new GetFriendListResp();
        resp.startIndex = (short) start;
        resp.totoal_friend_count = (short) all.size();
        resp.vecFriendInfo = new ArrayList<FriendInfo>();
        for (int i = start; i >= 0 && i < all.size() && i < start + count; i++) {
            long uin = ((Long) all.get(i)).longValue();
            resp.vecFriendInfo.add(friendInfo(account, uin, (ServerState.FriendGroup) groupOfFriend.get(i)));
        }
        resp.friend_count = (short) resp.vecFriendInfo.size();
        resp.vecGroupInfo = new ArrayList<GroupInfo>();
        for (int i = groupStart; i >= 0 && i < account.groups.size() && i < groupStart + groupCount; i++) {
            ServerState.FriendGroup group = (ServerState.FriendGroup) account.groups.get(i);
            GroupInfo info = new GroupInfo();
            info.groupId = (byte) group.id;
            info.groupname = group.name;
            info.friend_count = group.friends.size();
            int online = 0;
            for (int j = 0; j < group.friends.size(); j++) {
                if (this.server.statusOf(((Long) group.friends.get(j)).longValue()) != 20) {
                    online++;
                }
            }
            info.online_friend_count = online;
            resp.vecGroupInfo.add(info);
        }
        return LocalServer.answer(req, req.getRequestSsoSeq(), "friendlist", "getFriendGroupList", "GetFriendListResp", resp);
    }

    private FriendInfo friendInfo(ServerState.Account account, long uin, ServerState.FriendGroup group) {
        ServerState.Account friend = this.server.state.account(uin);
        String remark = (String) account.remarks.get(Long.valueOf(uin));
        String nick = friend != null ? friend.nick : "";
        FriendInfo info = new FriendInfo();
        info.friendUin = uin;
        info.groupId = (byte) group.id;
        info.faceId = (short) (friend != null ? friend.face : 0);
        info.isRemark = (byte) (remark != null ? 1 : 0);
        info.remark = remark != null ? remark : nick;
        // sShowName: the friend's alias account (none here), not the nick
        int status = this.server.statusOf(uin);
        info.status = (byte) status;
        info.isMqqOnLine = (byte) (status == 11 ? 1 : 0);
        // a video call reaches a friend online whose client takes the video signals (Push.Video)
        HashSet wanted = (HashSet) this.server.state.pushCmds.get(Long.valueOf(uin));
        info.isSupportVideo = (byte) (status != 20 && (wanted == null || wanted.contains("Push.Video")) ? 1 : 0);
        return info;
    }

    /**
     * ProfileService.GetSignature: the signatures of the uins in "sendArray" that are accounts.
     * Answer: "signatures", a map of uin (Long) to signature.
     */
    FromServiceMsg getSignature(ToServiceMsg req) {
        String[] uins = req.extraData.getStringArray("sendArray");
        HashMap<Long, String> signatures = new HashMap<Long, String>();
        for (int i = 0; uins != null && i < uins.length; i++) {
            try {
                ServerState.Account account = this.server.state.account(Long.parseLong(uins[i]));
                if (account != null) {
                    signatures.put(Long.valueOf(account.uin), account.signature);
                }
            } catch (NumberFormatException e) {
                // not a uin: no signature
            }
        }
        return LocalServer.answer(req, req.getRequestSsoSeq(), "ProfileService", "GetSignature", "signatures", signatures);
    }

    /**
     * ProfileService.GetSimpleInfo: nick, face, sex and age of the account "uin". Answer:
     * "ProfSmpInfoRes", and the extras "uin", "name", "faceID" (short), "sex" and "age" (bytes).
     */
    FromServiceMsg getSimpleInfo(ToServiceMsg req) {
        String uin = req.extraData.getString("uin");
        ServerState.Account account = null;
        try {
            account = this.server.state.account(Long.parseLong(uin));
        } catch (RuntimeException e) {
            // not a uin: unknown below
        }
        if (account == null) {
            FromServiceMsg resp = LocalServer.fail(req, "unknown account " + uin);
            resp.extraData.putString("uin", uin);
            return resp;
        }
        ProfSmpInfoRes info = new ProfSmpInfoRes();
        info.dwUin = account.uin;
        info.strNick = account.nick;
        info.wFace = (short) account.face;
        info.cSex = (byte) account.gender;
        info.wAge = (short) account.age;
        FromServiceMsg resp = LocalServer.answer(req, req.getRequestSsoSeq(), "ProfileService", "GetSimpleInfo", "ProfSmpInfoRes", info);
        resp.extraData.putString("uin", uin);
        resp.extraData.putString("name", account.nick);
        resp.extraData.putShort("faceID", (short) account.face);
        resp.extraData.putByte("sex", (byte) account.gender);
        resp.extraData.putByte("age", (byte) account.age);
        return resp;
    }

    /** ProfileService.SetSignature: the account's signature becomes the extra "signature". */
    FromServiceMsg setSignature(ToServiceMsg req) {
        ServerState.Account account = this.server.state.account(LocalServer.uinOf(req));
        if (account == null) {
            return LocalServer.fail(req, "unknown account " + req.uin);
        }
        String signature = req.extraData.getString("signature");
        account.signature = signature != null ? signature : "";
        return LocalServer.ok(req);
    }

    /** ProfileService.SetFriendComment: the account's remark for "friendUin" becomes "comment" (none when empty). */
    FromServiceMsg setFriendComment(ToServiceMsg req) {
        ServerState.Account account = this.server.state.account(LocalServer.uinOf(req));
        long friend;
        try {
            friend = Long.parseLong(req.extraData.getString("friendUin"));
        } catch (RuntimeException e) {
            return LocalServer.fail(req, "not a uin: " + req.extraData.getString("friendUin"));
        }
        if (account == null || this.server.state.groupOf(account, friend) == null) {
            return LocalServer.fail(req, req.extraData.getString("friendUin") + " is not a friend of " + req.uin);
        }
        String comment = req.extraData.getString("comment");
        if (comment == null || comment.length() == 0) {
            account.remarks.remove(Long.valueOf(friend));
        } else {
            account.remarks.put(Long.valueOf(friend), comment);
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putString("friendUin", String.valueOf(friend));
        resp.extraData.putString("comment", comment != null ? comment : "");
        return resp;
    }

    private static stTroopInfo troopInfo(ServerState.Troop troop) {
        stTroopInfo info = new stTroopInfo();
        info.GroupUin = troop.uin;
        info.GroupOwnerUin = troop.owner;
        info.GroupFace = (short) troop.face;
        info.strGroupName = troop.name;
        info.GroupNameLen = (byte) ServerState.utf8(troop.name).length;
        info.GroupCode = troop.code;
        info.strFingerMemo = troop.memo;
        return info;
    }

    /**
     * friendlist.GetTroopListReq: the troops the account is in. Answer: "vecTroopNum" (uin and
     * code of each) and "vecTroopInfo".
     */
    FromServiceMsg getTroopList(ToServiceMsg req) {
        long uin = LocalServer.uinOf(req);
        if (this.server.state.account(uin) == null) {
            return LocalServer.fail(req, "unknown account " + req.uin);
        }
        ArrayList<stTroopNum> nums = new ArrayList<stTroopNum>();
        ArrayList<stTroopInfo> infos = new ArrayList<stTroopInfo>();
        for (Iterator it = this.server.state.troops.values().iterator(); it.hasNext();) {
            ServerState.Troop troop = (ServerState.Troop) it.next();
            if (!troop.members.containsKey(Long.valueOf(uin))) {
                continue;
            }
            stTroopNum num = new stTroopNum();
            num.GroupUin = troop.uin;
            num.GroupCode = troop.code;
            nums.add(num);
            infos.add(troopInfo(troop));
        }
        UniPacket out = LocalServer.packet(req.getRequestSsoSeq(), "friendlist", "GetTroopListReq");
        out.put("vecTroopNum", nums);
        out.put("vecTroopInfo", infos);
        return LocalServer.answer(req, out);
    }

    /** The troop named by the extra "troopuin" or "troopcode" when the account is in it, else null. */
    private ServerState.Troop memberTroop(ToServiceMsg req) {
        String[] names = { "troopuin", "troopcode" };
        for (int i = 0; i < names.length; i++) {
            String id = req.extraData.getString(names[i]);
            if (id == null) {
                continue;
            }
            try {
                ServerState.Troop troop = this.server.state.troopByUinOrCode(Long.parseLong(id));
                if (troop != null) {
                    return troop.members.containsKey(Long.valueOf(LocalServer.uinOf(req))) ? troop : null;
                }
            } catch (NumberFormatException e) {
                // not a number: try the other
            }
        }
        return null;
    }

    private FromServiceMsg echoTroop(ToServiceMsg req, FromServiceMsg resp) {
        resp.extraData.putString("troopuin", req.extraData.getString("troopuin"));
        resp.extraData.putString("troopcode", req.extraData.getString("troopcode"));
        return resp;
    }

    /**
     * friendlist.GetTroopMemberListReq: the members of the troop ("troopuin" / "troopcode") the
     * account is in. Answer: "vecTroopMember".
     */
    FromServiceMsg getTroopMemberList(ToServiceMsg req) {
        ServerState.Troop troop = memberTroop(req);
        if (troop == null) {
            return echoTroop(req, LocalServer.fail(req, "not in troop " + req.extraData.getString("troopuin")));
        }
        ArrayList<stTroopMemberInfo> members = new ArrayList<stTroopMemberInfo>();
        for (Iterator it = troop.members.keySet().iterator(); it.hasNext();) {
            long member = ((Long) it.next()).longValue();
            ServerState.Account account = this.server.state.account(member);
            stTroopMemberInfo info = new stTroopMemberInfo();
            info.MemberUin = member;
            if (account != null) {
                info.FaceId = (short) account.face;
                info.Age = (byte) account.age;
                info.Gender = (byte) account.gender;
                info.Nick = account.nick;
            }
            info.Status = (byte) this.server.statusOf(member);
            members.add(info);
        }
        return echoTroop(req, LocalServer.answer(req, req.getRequestSsoSeq(), "friendlist", "GetTroopMemberListReq", "vecTroopMember", members));
    }

    /** friendlist.GetTroopRemarkReq: the group cards of the troop's members. Answer: "GetTroopRemarkResp". */
    FromServiceMsg getTroopRemark(ToServiceMsg req) {
        ServerState.Troop troop = memberTroop(req);
        if (troop == null) {
            return echoTroop(req, LocalServer.fail(req, "not in troop " + req.extraData.getString("troopuin")));
        }
        GetTroopRemarkResp resp = new GetTroopRemarkResp();
        resp.vecTroopRemark = new ArrayList<stTroopRemarkInfo>();
        for (Iterator it = troop.members.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            long member = ((Long) entry.getKey()).longValue();
            ServerState.Account account = this.server.state.account(member);
            stTroopRemarkInfo info = new stTroopRemarkInfo();
            info.MemberUin = member;
            info.strNick = account != null ? account.nick : "";
            info.strRemark = (String) entry.getValue();
            resp.vecTroopRemark.add(info);
        }
        return echoTroop(req, LocalServer.answer(req, req.getRequestSsoSeq(), "friendlist", "GetTroopRemarkReq", "GetTroopRemarkResp", resp));
    }

    /** friendlist.GetMultiTroopInfoReq: the data of the troops in the attribute "vecGroupCode". Answer: "vecTroopInfo". */
    FromServiceMsg getMultiTroopInfo(ToServiceMsg req) {
        List codes = (List) req.getAttribute("vecGroupCode");
        ArrayList<stTroopInfo> infos = new ArrayList<stTroopInfo>();
        for (int i = 0; codes != null && i < codes.size(); i++) {
            try {
                ServerState.Troop troop = this.server.state.troopByUinOrCode(Long.parseLong(String.valueOf(codes.get(i))));
                if (troop != null) {
                    infos.add(troopInfo(troop));
                }
            } catch (NumberFormatException e) {
                // not a troop number: left out
            }
        }
        return LocalServer.answer(req, req.getRequestSsoSeq(), "friendlist", "GetMultiTroopInfoReq", "vecTroopInfo", infos);
    }
}
