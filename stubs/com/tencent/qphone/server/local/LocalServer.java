// Stand-in for the message server behind the maker's service SDK (no registry serves one): the server and its dispatcher.
package com.tencent.qphone.server.local;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.server.MsgServer;
import com.tencent.qphone.server.ServerLink;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * A small working replacement of the message server. It answers each request from its state
 * (ServerState, loaded from a data file): a request a coder packed is decoded from its wup buffer
 * with the program's structs and answered with the struct its coder decodes; the SDK's own
 * commands and the requests no coder packs are read from their extraData. One method per command;
 * requests are served one at a time.
 *
 * Install it with install() (stubs/server-data.json) or install(file) / new LocalServer(state).
 */
public class LocalServer implements MsgServer {

    /** The data file the stand-in ships with, relative to the project directory. */
    public static final String DEFAULT_DATA = "stubs/server-data.json";

    /** The business code of a refused login (wrong uin or password). */
    public static final int LOGIN_REFUSED = 1;

    /** The business code of a request refused because the account's sign-in expired (expireIdentity). */
    public static final int IDENTITY_EXPIRED = 2001;

    final ServerState state;
    private final MessageCommands messages;
    private final FriendCommands friends;
    private final DiscussionCommands discussions;
    private final AddFriendCommands addFriends;
    private final NearbyCommands nearby;
    private final RegisterCommands register;
    private final QzoneCommands qzone;
    private final ProfileCommands profiles;
    private final FileCommands transfers;
    private final StreamCommands streams;
    private final ConfigCommands config;
    private final VideoCommands video;
    private FileServer fileServer;
    private int nextSid = 1;

    public LocalServer(ServerState state) {
        this.state = state;
        this.messages = new MessageCommands(this);
        this.friends = new FriendCommands(this);
        this.discussions = new DiscussionCommands(this);
        this.addFriends = new AddFriendCommands(this);
        this.nearby = new NearbyCommands(this);
        this.register = new RegisterCommands(this);
        this.qzone = new QzoneCommands(this);
        this.profiles = new ProfileCommands(this);
        this.transfers = new FileCommands(this);
        this.streams = new StreamCommands(this);
        this.config = new ConfigCommands(this);
        this.video = new VideoCommands(this);
    }

    /** A server on the shipped data file, registered with the SDK. */
    public static LocalServer install() throws IOException {
        return install(new File(DEFAULT_DATA));
    }

    /** A server on the given data file, registered with the SDK. */
    public static LocalServer install(File dataFile) throws IOException {
        LocalServer server = new LocalServer(ServerState.load(dataFile));
        ServerLink.setServer(server);
        return server;
    }

    public ServerState getState() {
        return this.state;
    }

    @Override
    public FromServiceMsg onRequest(ToServiceMsg req) {
        synchronized (this.state) {
            try {
                return dispatch(req, req.serviceCmd);
            } catch (JceDecodeException e) {
                return fail(req, "undecodable request: " + e.getMessage());
            }
        }
    }

    private FromServiceMsg dispatch(ToServiceMsg req, String cmd) {
        if (!"login.auth".equals(cmd) && this.state.expired.contains(Long.valueOf(uinOf(req)))) {
            FromServiceMsg resp = reply(req);
            resp.setBusinessFail(FromServiceMsg.CODE_FAIL, IDENTITY_EXPIRED, "The sign-in has expired.");
            return resp;
        }
        if (cmd != null && cmd.startsWith("register.")) {
            return register(req, cmd);
        } else if ("login.auth".equals(cmd)) {
            return login(req);
        } else if ("login.getServerTime".equals(cmd)) {
            return serverTime(req);
        } else if ("login.changeUin".equals(cmd)) {
            return this.addFriends.findUser(req);
        } else if ("Push.ID".equals(cmd)) {
            return pushRegister(req);
        } else if ("Push.CMD".equals(cmd)) {
            return pushCommands(req);
        } else if ("Push.UnRegID".equals(cmd)) {
            return pushUnregister(req);
        } else if ("friendlist.getFriendGroupList".equals(cmd)) {
            return this.friends.getFriendGroupList(req);
        } else if ("ProfileService.GetSignature".equals(cmd)) {
            return this.friends.getSignature(req);
        } else if ("ProfileService.GetSimpleInfo".equals(cmd)) {
            return this.friends.getSimpleInfo(req);
        } else if ("ProfileService.SetSignature".equals(cmd)) {
            return this.friends.setSignature(req);
        } else if ("ProfileService.SetFriendComment".equals(cmd)) {
            return this.friends.setFriendComment(req);
        } else if ("friendlist.GetTroopListReq".equals(cmd)) {
            return this.friends.getTroopList(req);
        } else if ("friendlist.GetTroopMemberListReq".equals(cmd)) {
            return this.friends.getTroopMemberList(req);
        } else if ("friendlist.GetTroopRemarkReq".equals(cmd)) {
            return this.friends.getTroopRemark(req);
        } else if ("friendlist.GetMultiTroopInfoReq".equals(cmd)) {
            return this.friends.getMultiTroopInfo(req);
        } else if ("friendlist.getUserAddFriendSetting".equals(cmd)) {
            return this.addFriends.getUserAddFriendSetting(req);
        } else if ("friendlist.SearchGroup".equals(cmd)) {
            return this.addFriends.searchGroup(req);
        } else if ("friendlist.addFriend".equals(cmd)) {
            return this.addFriends.addFriend(req);
        } else if ("friendlist.answerAddFriend".equals(cmd)) {
            return this.addFriends.answerAddFriend(req);
        } else if ("friendlist.joinTroop".equals(cmd)) {
            return this.addFriends.joinTroop(req);
        } else if ("friendlist.moveFriendToGroup".equals(cmd)) {
            return this.addFriends.moveFriendToGroup(req);
        } else if ("QzoneService.BaddBlogInfo".equals(cmd)) {
            return this.addFriends.mayKnow(req);
        } else if ("LBS.AddressService".equals(cmd)) {
            return this.nearby.address(req);
        } else if ("NeighborSvc.ReqGetNeighbors".equals(cmd)) {
            return this.nearby.getNeighbors(req);
        } else if ("QQMGroupSvc.ReqGetGrpList".equals(cmd)) {
            return this.discussions.getGrpList(req);
        } else if ("QQMGroupSvc.ReqGetGrpDiff".equals(cmd)) {
            return this.discussions.getGrpDiff(req);
        } else if ("QQMGroupSvc.ReqGetBatchGrpData".equals(cmd)) {
            return this.discussions.getBatchGrpData(req);
        } else if ("QQMGroupSvc.ReqGetGrpMemberArch".equals(cmd)) {
            return this.discussions.getGrpMemberArch(req);
        } else if ("QQMGroupSvc.ReqUpGrpMsg".equals(cmd)) {
            return this.discussions.upGrpMsg(req);
        } else if ("MessageSvc.offlinemsg".equals(cmd)) {
            return this.messages.offlineMsg(req);
        } else if ("MessageSvc.GetMsgV2".equals(cmd)) {
            return this.messages.getMsg(req);
        } else if ("MessageSvc.DelMsgV2".equals(cmd)) {
            return this.messages.delMsg(req);
        } else if ("MessageSvc.GetGroupMsgNum".equals(cmd)) {
            return this.messages.getGroupMsgNum(req);
        } else if ("MessageSvc.GetGroupMsg".equals(cmd)) {
            return this.messages.getGroupMsg(req);
        } else if ("MessageSvc.SendGroupMsg".equals(cmd)) {
            return this.messages.sendGroupMsg(req);
        } else if ("MessageSvc.SetGroupFilter".equals(cmd)) {
            return this.messages.setGroupFilter(req);
        } else if ("MessageSvc.GetGroupFilter".equals(cmd)) {
            return this.messages.getGroupFilter(req);
        } else if ("MessageSvc.BatchSetGroupFilter".equals(cmd)) {
            return this.messages.batchSetGroupFilter(req);
        } else if ("MessageSvc.BatchGetGroupFilter".equals(cmd)) {
            return this.messages.batchGetGroupFilter(req);
        } else if ("MessageSvc.SetRoamMsgAllUser".equals(cmd)) {
            return this.messages.setRoamMsgAllUser(req);
        } else if ("MessageSvc.GetRoamMsgByTime".equals(cmd)) {
            return this.messages.getRoamMsgByTime(req);
        } else if ("MessageSvc.DelRoamMsg".equals(cmd)) {
            return this.messages.delRoamMsg(req);
        } else if ("AccostSvc.ClientMsg".equals(cmd)) {
            return this.messages.accostClientMsg(req);
        } else if ("AccostSvc.ReqInsertBlackList".equals(cmd)) {
            return this.messages.insertBlackList(req);
        } else if ("AccostSvc.ReqGetBlackList".equals(cmd)) {
            return this.messages.getBlackList(req);
        } else if ("AccostSvc.ReqDeleteBlackList".equals(cmd)) {
            return this.messages.deleteBlackList(req);
        } else if (cmd != null && cmd.startsWith("QzoneService.FS")) {
            return this.qzone.handle(req, cmd);
        } else if ("MCardSvc.ReqCommonCard".equals(cmd) || "MCardSvc.ReqMakeFriendsCard".equals(cmd)
                || "MCardSvc.ReqHYCommonCard".equals(cmd) || "MCardSvc.ReqHYMakeFriendsCard".equals(cmd)) {
            return this.profiles.getCard(req, cmd.substring("MCardSvc.".length()));
        } else if ("MCardSvc.ReqSetCard".equals(cmd)) {
            return this.profiles.setCard(req);
        } else if ("MCardSvc.ReqUpdateIntro".equals(cmd)) {
            return this.profiles.updateIntro(req);
        } else if ("VisitorSvc.ReqVote".equals(cmd)) {
            return this.profiles.vote(req);
        } else if ("VisitorSvc.ReqGetVoterList".equals(cmd)) {
            return this.profiles.getVoterList(req);
        } else if ("VisitorSvc.ReqGetVisitorList".equals(cmd)) {
            return this.profiles.getVisitorList(req);
        } else if ("AvatarInfoSvr.GetAvatarUrlReq".equals(cmd)) {
            return this.profiles.getAvatarUrls(req);
        } else if ("TransService.UploadPhoto".equals(cmd)) {
            return this.transfers.uploadPhoto(req);
        } else if ("TransService.DownloadPhoto".equals(cmd)) {
            return this.transfers.downloadPhoto(req);
        } else if ("TransService.ReqOffFilePack".equals(cmd)) {
            return this.transfers.reqOffFilePack(req);
        } else if ("StreamSvr.UploadStreamMsg".equals(cmd)) {
            return this.streams.uploadStreamMsg(req);
        } else if ("StreamSvr.RespPushStreamMsg".equals(cmd)) {
            return this.streams.respPushStreamMsg(req);
        } else if ("VideoSvc.Send".equals(cmd)) {
            return this.video.send(req);
        } else if ("VideoSvc.Ack".equals(cmd)) {
            return this.video.ack(req);
        } else if ("ConfigService.ClientReq".equals(cmd)) {
            return this.config.clientReq(req);
        } else if ("ResourceConfig.ClientReq".equals(cmd)) {
            return this.config.resourceReq(req);
        }
        return fail(req, "unknown command " + cmd);
    }

    // ------------------------------------------------------------------
    // the SDK's commands and the push registration

    /** login.auth: the uin and the extra "password" against the accounts; a refusal is result 1001. */
    private FromServiceMsg login(ToServiceMsg req) {
        ServerState.Account account = null;
        try {
            account = this.state.account(Long.parseLong(req.uin));
        } catch (NumberFormatException e) {
            // not a uin: refused below
        }
        String password = req.extraData.getString("password");
        if (account == null || !account.password.equals(password)) {
            FromServiceMsg resp = reply(req);
            resp.setBusinessFail(FromServiceMsg.CODE_FAIL, LOGIN_REFUSED, "Wrong account or password.");
            return resp;
        }
        this.state.sessions.add(Long.valueOf(account.uin));
        this.state.expired.remove(Long.valueOf(account.uin));
        FromServiceMsg resp = reply(req);
        resp.setMsgSuccess();
        resp.extraData.putString("nickname", account.nick);
        resp.extraData.putInt("faceId", account.face);
        resp.extraData.putString("sid", "sid" + account.uin + "-" + this.nextSid++);
        return resp;
    }

    /** The sign-up commands of the SDK's RegisterHelper (RegisterCommands). */
    private FromServiceMsg register(ToServiceMsg req, String cmd) {
        if ("register.commitMobile".equals(cmd)) {
            return this.register.commitMobile(req);
        } else if ("register.commitVerifyCode".equals(cmd)) {
            return this.register.commitVerifyCode(req);
        } else if ("register.commitSmsCode".equals(cmd)) {
            return this.register.commitSmsCode(req);
        } else if ("register.resendSms".equals(cmd)) {
            return this.register.resendSms(req);
        } else if ("register.commitPass".equals(cmd)) {
            return this.register.commitPass(req);
        }
        return fail(req, "unknown command " + cmd);
    }

    /** login.getServerTime: the server's time in seconds, extra "serverTime". */
    private FromServiceMsg serverTime(ToServiceMsg req) {
        FromServiceMsg resp = reply(req);
        resp.setMsgSuccess();
        resp.extraData.putLong("serverTime", ServerState.now());
        return resp;
    }

    /** Push.ID: the account is online with the extra "status" (0: offline) and gets its pushes. */
    private FromServiceMsg pushRegister(ToServiceMsg req) {
        long uin = uinOf(req);
        if (this.state.account(uin) == null) {
            return fail(req, "unknown account " + req.uin);
        }
        long status = req.extraData.getLong("status");
        if (status == 0L) {
            this.state.online.remove(Long.valueOf(uin));
        } else {
            this.state.online.put(Long.valueOf(uin), Long.valueOf(status));
            // messages and greetings that waited while it was offline: it is told to fetch them (one fetch brings both)
            ArrayList waiting = (ArrayList) this.state.waiting.get(Long.valueOf(uin));
            ArrayList accosts = (ArrayList) this.state.waitingAccost.get(Long.valueOf(uin));
            if (waiting != null && !waiting.isEmpty()) {
                push(uin, "Push.C2CMsg", new FromServiceMsg(String.valueOf(uin), "MessageSvc.PushNotify"));
            } else if (accosts != null && !accosts.isEmpty()) {
                push(uin, "Push.Accost", new FromServiceMsg(String.valueOf(uin), "MessageSvc.PushNotify"));
            }
        }
        return ok(req);
    }

    /** Push.CMD: the pushes (extra "cmds") the online account wants. */
    private FromServiceMsg pushCommands(ToServiceMsg req) {
        String[] cmds = req.extraData.getStringArray("cmds");
        HashSet wanted = new HashSet();
        for (int i = 0; cmds != null && i < cmds.length; i++) {
            wanted.add(cmds[i]);
        }
        this.state.pushCmds.put(Long.valueOf(uinOf(req)), wanted);
        return ok(req);
    }

    /** Push.UnRegID: the account goes offline and gets no more pushes. */
    private FromServiceMsg pushUnregister(ToServiceMsg req) {
        Long uin = Long.valueOf(uinOf(req));
        this.state.online.remove(uin);
        this.state.sessions.remove(uin);
        this.state.pushCmds.remove(uin);
        return ok(req);
    }

    /**
     * The account signed in on another device: it gets the push "Push.ForceLogout" (when it is
     * online and wants it) and its session here ends.
     */
    public void loginElsewhere(long uin) {
        synchronized (this.state) {
            push(uin, "Push.ForceLogout", new FromServiceMsg(String.valueOf(uin), "Push.ForceLogout"));
            Long key = Long.valueOf(uin);
            this.state.online.remove(key);
            this.state.sessions.remove(key);
            this.state.pushCmds.remove(key);
        }
    }

    /**
     * The account's sign-in expires: its requests are answered with result 1001 and business code
     * IDENTITY_EXPIRED until it logs in again (login.auth).
     */
    public void expireIdentity(long uin) {
        synchronized (this.state) {
            this.state.expired.add(Long.valueOf(uin));
        }
    }

    /** The status others see for the uin: its registered one, 20 (offline) when it is not online or hides. */
    int statusOf(long uin) {
        Long status = (Long) this.state.online.get(Long.valueOf(uin));
        if (status == null || status.longValue() == 41L) {
            return 20;
        }
        return status.intValue();
    }

    /** Whether a push of this kind reaches the account (see push). */
    boolean reaches(long uin, String kind) {
        Long key = Long.valueOf(uin);
        HashSet wanted = (HashSet) this.state.pushCmds.get(key);
        return (this.state.online.containsKey(key) || this.state.sessions.contains(key)) && (wanted == null || wanted.contains(kind));
    }

    /**
     * Sends a push to an account that logged in or registered (Push.ID), unless it listed the
     * pushes it wants (Push.CMD) without this kind.
     */
    void push(long uin, String kind, FromServiceMsg msg) {
        if (!reaches(uin, kind)) {
            return;
        }
        msg.setMsgSuccess();
        ServerLink.push(msg);
    }

    /**
     * The loopback HTTP file server (FileServer) the transfers go to, started on first use: its
     * port. Point HttpCommunicator.proxyAddress ("kddi.http.proxy") at it to route the placeholder
     * hosts of the transfer code here.
     */
    public int fileServer() {
        return runFileServer().address().getPort();
    }

    synchronized FileServer runFileServer() {
        if (this.fileServer == null) {
            try {
                this.fileServer = FileServer.start(this.state);
            } catch (IOException e) {
                throw new IllegalStateException("file server: " + e, e);
            }
        }
        return this.fileServer;
    }

    // ------------------------------------------------------------------
    // helpers of the commands

    static long uinOf(ToServiceMsg req) {
        try {
            return Long.parseLong(req.uin);
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** The packet a coder packed; JceDecodeException when the request has none or it is not one. */
    static UniPacket packetOf(ToServiceMsg req) {
        byte[] buffer = req.getWupBuffer();
        if (buffer == null) {
            throw new JceDecodeException("no wup buffer");
        }
        UniPacket packet = new UniPacket();
        packet.decode(buffer);
        return packet;
    }

    /** The struct stored under key in the request's packet; JceDecodeException when it is missing. */
    static Object read(UniPacket packet, String key, Object proto) {
        Object value = packet.get(key, proto);
        if (value == null) {
            throw new JceDecodeException("no " + key + " in the request");
        }
        return value;
    }

    static FromServiceMsg reply(ToServiceMsg req) {
        return new FromServiceMsg(req.getAppId(), req.getRequestId(), req.uin, req.serviceCmd);
    }

    static FromServiceMsg ok(ToServiceMsg req) {
        FromServiceMsg resp = reply(req);
        resp.setMsgSuccess();
        return resp;
    }

    static FromServiceMsg fail(ToServiceMsg req, String why) {
        FromServiceMsg resp = reply(req);
        resp.setBusinessFail(FromServiceMsg.CODE_FAIL, FromServiceMsg.CODE_FAIL, why);
        return resp;
    }

    /** An answer packet of the given servant and function. */
    static UniPacket packet(int requestId, String servant, String func) {
        UniPacket packet = new UniPacket();
        packet.setRequestId(requestId);
        packet.setServantName(servant);
        packet.setFuncName(func);
        return packet;
    }

    /** A success carrying the packet. */
    static FromServiceMsg answer(ToServiceMsg req, UniPacket out) {
        FromServiceMsg resp = ok(req);
        resp.putWupBuffer(out.encode());
        return resp;
    }

    /** A success carrying value under key in a packet of the given servant and function. */
    static FromServiceMsg answer(ToServiceMsg req, int requestId, String servant, String func, String key, Object value) {
        UniPacket out = packet(requestId, servant, func);
        out.put(key, value);
        return answer(req, out);
    }

    /** A success answering a packed request: its servant and function, value under key. */
    static FromServiceMsg answer(ToServiceMsg req, UniPacket in, String key, Object value) {
        return answer(req, in.getRequestId(), in.getServantName(), in.getFuncName(), key, value);
    }
}
