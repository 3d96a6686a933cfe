// Stand-in for the message server behind the maker's service SDK (no registry serves one): profile cards, votes and visitors.
package com.tencent.qphone.server.local;

import AccostSvc.Msg;
import AccostSvc.MsgItem;
import AccostSvc.ReqHeader;
import AccostSvc.RichMsg;
import AccostSvc.SvrMsg;
import AvatarInfo.GetAvatarUrlResp;
import AvatarInfo.UserAvatarInfo;
import QQService.PushCardMsg;
import QQService.PushType;
import QQService.PushVoteIncreaseInfo;
import QQService.RespGetVisitorList;
import QQService.RespGetVoterList;
import QQService.RespHeader;
import QQService.TagInfo;
import QQService.UserData;
import QQService.UserProfile;
import QQService.Visitor;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The card commands (MCardSvc.*), the vote and visitor commands (VisitorSvc.*) and the heads
 * (AvatarInfoSvr.GetAvatarUrlReq). No coder packs
 * them: their parameters are the extraData LBSUtil puts. A card comes back as a packet of the card's
 * values, each under the name of its field in the program's Card (uin, strNick, strReMark, shGender,
 * age, shAge, location, nFaceID, lVoteCount, lVisitCount, iVoteIncrement, bVoted, bSingle, shType
 * with vContent, vBackground, strJoinHexAlbumFileKey, vTagInfo); the visitor and voter lists come as
 * the attribute "result" their listeners read. Looking at another's card makes one a visitor of it;
 * a vote counts once a day per voter and is pushed to its owner when online (AccostSvc.SvrMsg);
 * the owner's own card carries the votes it has not seen yet (iVoteIncrement) once.
 *
 * The data file may add to the accounts' cards:
 *
 * <pre>
 *   "cards": [ { "uin": "10001", "location": "Tokyo", "single": 1,
 *                "tags": [ { "id": 3, "text": "Hiking" } ],
 *                "votes": [ { "from": "10003", "time": 1700000000 } ],
 *                "visitTimes": { "10003": 1700000000 } } ]
 * </pre>
 */
final class ProfileCommands {

    /** The reply code of a visitor or voter list of someone who is no account. */
    static final int REPLY_NO_ACCOUNT = 1;

    /** The accost message type of a card push (AccostService.handleSvrMsg) and its item's type. */
    static final short MSG_TYPE_CARD_PUSH = 9;
    static final byte ITEM_TYPE_CARD_PUSH = -56;

    /** What the server keeps of a card beyond the account's data. */
    static final class CardData {
        String location = "";
        byte single;
        byte[] background;
        /** TagInfo, as the owner chose them. */
        ArrayList tags = new ArrayList();
        /** Vote, oldest first. */
        final ArrayList votes = new ArrayList();
        /** Votes the owner has not seen yet on its own card. */
        int newVotes;
        /** Visitor uin (Long) -> time of its latest visit (Integer); the visitors are the account's. */
        final HashMap visitTimes = new HashMap();
        /** The file keys (hex) of the album pictures, oldest first (FileServer keeps the files). */
        final ArrayList album = new ArrayList();
    }

    static final class Vote {
        long from;
        int time;
    }

    private final ServerState state;
    private final LocalServer server;

    ProfileCommands(LocalServer server) {
        this.state = server.state;
        this.server = server;
    }

    /** The cards of the data file (format in the class comment). */
    static void load(JSONObject root, ServerState state) throws JSONException {
        JSONArray cards = root.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject item = cards.getJSONObject(i);
            CardData card = card(state, Long.parseLong(item.getString("uin").trim()));
            card.location = item.optString("location", "");
            card.single = (byte) item.optInt("single", 0);
            JSONArray tags = item.optJSONArray("tags");
            for (int j = 0; tags != null && j < tags.length(); j++) {
                TagInfo tag = new TagInfo();
                tag.iTagId = tags.getJSONObject(j).getLong("id");
                tag.strContent = tags.getJSONObject(j).optString("text", "");
                card.tags.add(tag);
            }
            JSONArray votes = item.optJSONArray("votes");
            for (int j = 0; votes != null && j < votes.length(); j++) {
                Vote vote = new Vote();
                vote.from = Long.parseLong(votes.getJSONObject(j).getString("from").trim());
                vote.time = votes.getJSONObject(j).optInt("time", ServerState.now());
                card.votes.add(vote);
            }
            JSONObject visits = item.optJSONObject("visitTimes");
            for (Iterator it = visits != null ? visits.keys() : new ArrayList().iterator(); it.hasNext();) {
                String uin = (String) it.next();
                card.visitTimes.put(Long.valueOf(Long.parseLong(uin.trim())), Integer.valueOf(visits.getInt(uin)));
            }
        }
    }

    /** The card data of the uin, made when it has none. */
    static CardData card(ServerState state, long uin) {
        CardData card = (CardData) state.cards.get(Long.valueOf(uin));
        if (card == null) {
            card = new CardData();
            state.cards.put(Long.valueOf(uin), card);
        }
        return card;
    }

    // ------------------------------------------------------------------
    // cards

    /**
     * MCardSvc.ReqCommonCard, ReqMakeFriendsCard (the own card), ReqHYCommonCard and
     * ReqHYMakeFriendsCard (the card of "friendUin"; the account becomes its visitor). Answer: the
     * card's values.
     */
    FromServiceMsg getCard(ToServiceMsg req, String func) {
        ServerState.Account viewer = this.state.account(LocalServer.uinOf(req));
        ServerState.Account target = viewer;
        if (req.extraData.containsKey("friendUin")) {
            try {
                target = this.state.account(Long.parseLong(req.extraData.getString("friendUin")));
            } catch (RuntimeException e) {
                target = null;
            }
        }
        if (viewer == null || target == null) {
            return LocalServer.fail(req, "unknown account " + (viewer == null ? req.uin : req.extraData.getString("friendUin")));
        }
        if (target != viewer) {
            Long visitor = Long.valueOf(viewer.uin);
            target.visitors.remove(visitor);
            target.visitors.add(visitor);
            card(this.state, target.uin).visitTimes.put(visitor, Integer.valueOf(ServerState.now()));
        }
        return cardAnswer(req, func, viewer, target);
    }

    /** MCardSvc.ReqUpdateIntro: the own self introduction becomes "vContent". Answer: the own card. */
    FromServiceMsg updateIntro(ToServiceMsg req) {
        ServerState.Account account = this.state.account(LocalServer.uinOf(req));
        if (account == null) {
            return LocalServer.fail(req, "unknown account " + req.uin);
        }
        String intro = req.extraData.getString("vContent");
        account.intro = intro != null ? intro : "";
        return cardAnswer(req, "ReqUpdateIntro", account, account);
    }

    /**
     * MCardSvc.ReqSetCard: "eSubCmd" 1 the tags ("vTagsID", the whole choice; without it the
     * stored ones less "vDelTags" plus "vAddTags"; serialized lists of TagInfo), 2 the background
     * ("vBackground"), 3 whether single ("bIsSingle"). Answer: the own card.
     */
    FromServiceMsg setCard(ToServiceMsg req) {
        ServerState.Account account = this.state.account(LocalServer.uinOf(req));
        if (account == null) {
            return LocalServer.fail(req, "unknown account " + req.uin);
        }
        CardData card = card(this.state, account.uin);
        int sub = req.extraData.getInt("eSubCmd");
        if (sub == 1) {
            List chosen = list(req.extraData.getByteArray("vTagsID"));
            if (chosen != null) {
                card.tags = new ArrayList(chosen);
            } else {
                List removed = list(req.extraData.getByteArray("vDelTags"));
                List added = list(req.extraData.getByteArray("vAddTags"));
                for (int i = 0; removed != null && i < removed.size(); i++) {
                    removeTag(card.tags, ((TagInfo) removed.get(i)).iTagId);
                }
                for (int i = 0; added != null && i < added.size(); i++) {
                    removeTag(card.tags, ((TagInfo) added.get(i)).iTagId);
                    card.tags.add(added.get(i));
                }
            }
        } else if (sub == 2) {
            card.background = req.extraData.getByteArray("vBackground");
        } else if (sub == 3) {
            card.single = req.extraData.getByte("bIsSingle");
        } else {
            return LocalServer.fail(req, "unknown sub-command " + sub);
        }
        return cardAnswer(req, "ReqSetCard", account, account);
    }

    private static void removeTag(ArrayList tags, long id) {
        for (Iterator it = tags.iterator(); it.hasNext();) {
            if (((TagInfo) it.next()).iTagId == id) {
                it.remove();
            }
        }
    }

    /** A list LBSUtil serialized; null when none was sent. */
    private static List list(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return (List) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new JceDecodeException("bad list: " + e);
        } catch (ClassNotFoundException e) {
            throw new JceDecodeException("bad list: " + e);
        } catch (ClassCastException e) {
            throw new JceDecodeException("not a list: " + e);
        }
    }

    private FromServiceMsg cardAnswer(ToServiceMsg req, String func, ServerState.Account viewer, ServerState.Account target) {
        CardData card = card(this.state, target.uin);
        UniPacket out = LocalServer.packet(req.getRequestSsoSeq(), "MCardSvc", func);
        out.put("uin", String.valueOf(target.uin));
        out.put("strNick", target.nick);
        String remark = (String) viewer.remarks.get(Long.valueOf(target.uin));
        if (remark != null) {
            out.put("strReMark", remark);
        }
        out.put("shGender", Short.valueOf((short) target.gender));
        out.put("age", Integer.valueOf(target.age));
        out.put("shAge", Short.valueOf((short) target.age));
        out.put("location", card.location);
        out.put("nFaceID", Integer.valueOf(target.face));
        out.put("lVoteCount", Long.valueOf(card.votes.size()));
        out.put("lVisitCount", Long.valueOf(target.visitors.size()));
        out.put("iVoteIncrement", Integer.valueOf(viewer == target ? card.newVotes : 0));
        if (viewer == target) {
            card.newVotes = 0;
        }
        out.put("bVoted", Byte.valueOf((byte) (votedToday(card, viewer.uin) ? 1 : 0)));
        out.put("bSingle", Byte.valueOf(card.single));
        if (target.intro.length() > 0) {
            out.put("shType", Short.valueOf((short) 1));
            out.put("vContent", ServerState.utf8(target.intro));
        }
        if (card.background != null) {
            out.put("vBackground", card.background);
        }
        StringBuilder album = new StringBuilder();
        for (int i = 0; i < card.album.size(); i++) {
            album.append(i > 0 ? "," : "").append(card.album.get(i));
        }
        out.put("strJoinHexAlbumFileKey", album.toString());
        JceOutputStream tags = new JceOutputStream();
        tags.setServerEncoding("utf-8");
        tags.write(card.tags, 0);
        out.put("vTagInfo", tags.toByteArray());
        return LocalServer.answer(req, out);
    }

    private static boolean votedToday(CardData card, long voter) {
        int today = ServerState.now() / 86400;
        for (int i = 0; i < card.votes.size(); i++) {
            Vote vote = (Vote) card.votes.get(i);
            if (vote.from == voter && vote.time / 86400 == today) {
                return true;
            }
        }
        return false;
    }

    /**
     * AvatarInfoSvr.GetAvatarUrlReq: the heads of the accounts "uinList". One with an uploaded
     * portrait has its own head: the portrait's address on the file server, stamped by the picture;
     * the others their system head (nFaceID), of which the server keeps no file. Answer:
     * "GetAvatarUrlResp".
     */
    FromServiceMsg getAvatarUrls(ToServiceMsg req) {
        GetAvatarUrlResp resp = new GetAvatarUrlResp();
        resp.UserAvatarInfoList = new ArrayList();
        ArrayList uins = req.extraData.getStringArrayList("uinList");
        for (int i = 0; uins != null && i < uins.size(); i++) {
            ServerState.Account account;
            try {
                account = this.state.account(Long.parseLong((String) uins.get(i)));
            } catch (NumberFormatException e) {
                account = null;
            }
            if (account == null) {
                continue;
            }
            UserAvatarInfo info = new UserAvatarInfo();
            info.uin = account.uin;
            String key = (String) this.state.portraits.get(Long.valueOf(account.uin));
            if (key != null) {
                info.ifUserDefineAvatar = 1;
                info.dwTimestamp = Long.parseLong(key.substring(0, 8), 16);
                info.downLoadUrl = FileCommands.portraitUrl(this.server, account.uin);
            } else {
                info.ifGetSystemAvatarUrl = 1;
                info.systemHeadID = account.face;
            }
            resp.UserAvatarInfoList.add(info);
        }
        return LocalServer.answer(req, req.getRequestSsoSeq(), "AvatarInfoSvr", "GetAvatarUrlReq", "GetAvatarUrlResp", resp);
    }

    // ------------------------------------------------------------------
    // votes and visitors

    /** VisitorSvc.ReqVote: "selfUin" votes for "targetUin"; refused for oneself and twice a day. */
    FromServiceMsg vote(ToServiceMsg req) {
        long self = req.extraData.getLong("selfUin");
        ServerState.Account target = this.state.account(req.extraData.getLong("targetUin"));
        if (this.state.account(self) == null || target == null || target.uin == self) {
            return LocalServer.fail(req, "no vote of " + self + " for " + req.extraData.getLong("targetUin"));
        }
        CardData card = card(this.state, target.uin);
        if (votedToday(card, self)) {
            return LocalServer.fail(req, self + " voted for " + target.uin + " today");
        }
        Vote vote = new Vote();
        vote.from = self;
        vote.time = ServerState.now();
        card.votes.add(vote);
        card.newVotes++;
        this.server.push(target.uin, "Push.Accost", votePush(this.state.account(self), target.uin, vote.time));
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putLong("targetUin", target.uin);
        return resp;
    }

    /**
     * The push of a new vote to its owner (AccostSvc.SvrMsg, of the kind "Push.Accost"): an accost
     * message of MSG_TYPE_CARD_PUSH whose RichMsg item of ITEM_TYPE_CARD_PUSH holds a PushCardMsg of
     * PUSH_TYPE_VOTE_INCR, with an increment of one and the voter.
     */
    private FromServiceMsg votePush(ServerState.Account voter, long owner, int time) {
        Visitor visitor = new Visitor();
        visitor.lUIN = voter.uin;
        visitor.iFaceID = voter.face;
        visitor.vecNick = ServerState.utf8(voter.nick);
        PushVoteIncreaseInfo info = new PushVoteIncreaseInfo();
        info.iIncrement = 1;
        info.vVoterList = new ArrayList<Visitor>();
        info.vVoterList.add(visitor);
        PushCardMsg card = new PushCardMsg();
        card.ePushType = PushType.PUSH_TYPE_VOTE_INCR.value();
        card.vPushInfo = jce(info);
        MsgItem item = new MsgItem();
        item.cType = ITEM_TYPE_CARD_PUSH;
        item.MsgContent = jce(card);
        RichMsg rich = new RichMsg();
        rich.VecMsg = new ArrayList<MsgItem>();
        rich.VecMsg.add(item);
        SvrMsg push = new SvrMsg();
        push.stHeader = new ReqHeader();
        push.stHeader.lMID = owner;
        push.stMsg = new Msg();
        push.stMsg.shMsgType = MSG_TYPE_CARD_PUSH;
        push.stMsg.uMsgID = this.state.nextAccostId();
        push.stMsg.lFromMID = voter.uin;
        push.stMsg.lToMID = owner;
        push.stMsg.iMsgTime = time;
        push.stMsg.strMsg = jce(rich);
        UniPacket out = LocalServer.packet(0, "AccostObj", "CMD_SVR_Msg");
        out.put("SvrMsg", push);
        FromServiceMsg msg = new FromServiceMsg(String.valueOf(owner), "AccostSvc.SvrMsg");
        msg.putWupBuffer(out.encode());
        return msg;
    }

    /** The struct's bytes as the client reads them back (utf-8 strings). */
    private static byte[] jce(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("utf-8");
        struct.writeTo(out);
        return out.toByteArray();
    }

    /**
     * VisitorSvc.ReqGetVoterList: who voted for "targetUin", each once with its latest vote, newest
     * first, "pageSize" of them from "nextMid" (0 first).
     * Attribute "result": RespGetVoterList (lNextMid -1 on the last page).
     */
    FromServiceMsg getVoterList(ToServiceMsg req) {
        RespGetVoterList resp = new RespGetVoterList();
        ServerState.Account target = this.state.account(req.extraData.getLong("targetUin"));
        HashMap latest = new HashMap();
        if (target != null) {
            CardData card = card(this.state, target.uin);
            for (int i = 0; i < card.votes.size(); i++) {
                Vote vote = (Vote) card.votes.get(i);
                latest.put(Long.valueOf(vote.from), Integer.valueOf(vote.time));
            }
        }
        resp.stHeader = header(target);
        resp.stUserData = new UserData();
        resp.vVoterInfos = page(latest, req, resp.stUserData);
        FromServiceMsg out = LocalServer.ok(req);
        out.addAttribute("result", resp);
        return out;
    }

    /**
     * VisitorSvc.ReqGetVisitorList: who looked at the card of "targetUin", with the time of the
     * latest look, newest first, paged like the voters. Attribute "result": RespGetVisitorList.
     */
    FromServiceMsg getVisitorList(ToServiceMsg req) {
        RespGetVisitorList resp = new RespGetVisitorList();
        ServerState.Account target = this.state.account(req.extraData.getLong("targetUin"));
        HashMap latest = new HashMap();
        if (target != null) {
            CardData card = card(this.state, target.uin);
            for (int i = 0; i < target.visitors.size(); i++) {
                Object visitor = target.visitors.get(i);
                Integer time = (Integer) card.visitTimes.get(visitor);
                // a visitor of the data file without a time counts as seen when the server started
                if (time == null) {
                    time = Integer.valueOf(ServerState.now());
                    card.visitTimes.put(visitor, time);
                }
                latest.put(visitor, time);
            }
        }
        resp.stHeader = header(target);
        resp.stUserData = new UserData();
        resp.vEncounterInfos = page(latest, req, resp.stUserData);
        FromServiceMsg out = LocalServer.ok(req);
        out.addAttribute("result", resp);
        return out;
    }

    private static RespHeader header(ServerState.Account target) {
        RespHeader header = new RespHeader();
        header.iReplyCode = target != null ? 0 : REPLY_NO_ACCOUNT;
        return header;
    }

    /** The page ("nextMid", "pageSize") of uin -> time, newest first; next gets where the next page starts, -1 after the last. */
    private ArrayList<UserProfile> page(HashMap latest, ToServiceMsg req, UserData next) {
        ArrayList entries = new ArrayList(latest.entrySet());
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                int x = ((Integer) ((Map.Entry) a).getValue()).intValue();
                int y = ((Integer) ((Map.Entry) b).getValue()).intValue();
                return x != y ? (y > x ? 1 : -1) : ((Long) ((Map.Entry) a).getKey()).compareTo((Long) ((Map.Entry) b).getKey());
            }
        });
        int start = (int) Math.max(0L, req.extraData.getLong("nextMid"));
        int size = req.extraData.getInt("pageSize");
        int end = size > 0 ? Math.min(entries.size(), start + size) : entries.size();
        ArrayList<UserProfile> out = new ArrayList<UserProfile>();
        for (int i = start; i < end; i++) {
            Map.Entry entry = (Map.Entry) entries.get(i);
            long uin = ((Long) entry.getKey()).longValue();
            ServerState.Account account = this.state.account(uin);
            UserProfile profile = new UserProfile();
            profile.lEctID = uin;
            profile.wFace = (short) (account != null ? account.face : 0);
            profile.lTime = ((Integer) entry.getValue()).intValue();
            out.add(profile);
        }
        next.lNextMid = end < entries.size() ? end : -1L;
        return out;
    }
}
