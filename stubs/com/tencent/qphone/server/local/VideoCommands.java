// Stand-in for the message server behind the maker's service SDK (no registry serves one): the video call signals.
package com.tencent.qphone.server.local;

import VideoM2MMsg.VideoCallMsg;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;

/**
 * The commands of VideoSvc: a call signal (VideoSvc.Send, a VideoCallMsg from lUin to lPeerUin) is
 * relayed to lPeerUin as a push of the same command and struct when it is online and wants
 * "Push.Video"; else it is held for it as a video message (type 193: the signal, the send time)
 * its client fetches with GetMsgV2, and it is told to fetch. The acknowledgement of the receiver
 * (VideoSvc.Ack, the signal's VideoCallMsg without the signal) goes back to the caller the same
 * way, or nowhere when it cannot be pushed.
 *
 * The signals go one way: the client takes any VideoSvc.Send answered with success as a call that
 * came in, so a relayed signal gets no answer (its sender sees a timeout, which it ignores).
 */
final class VideoCommands {

    /** Message type of a video call signal held for GetMsgV2. */
    static final short MSG_TYPE_VIDEO = 193;

    private final LocalServer server;
    private final ServerState state;

    VideoCommands(LocalServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** VideoSvc.Send: relays the sender's signal to lPeerUin; refused when that is no account. */
    FromServiceMsg send(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        VideoCallMsg call = (VideoCallMsg) LocalServer.read(in, "VideoCallMsg", new VideoCallMsg());
        if (call.lUin != LocalServer.uinOf(req) || this.state.account(call.lPeerUin) == null) {
            return LocalServer.fail(req, "no account " + call.lPeerUin);
        }
        if (this.server.reaches(call.lPeerUin, "Push.Video")) {
            this.server.push(call.lPeerUin, "Push.Video", pushOf(call.lPeerUin, "VideoSvc.Send", in.getFuncName(), call));
            return null;
        }
        ServerState.Message held = new ServerState.Message();
        held.from = call.lUin;
        held.to = call.lPeerUin;
        held.time = call.uDateTime;
        held.seq = this.state.nextMsgSeq();
        held.type = MSG_TYPE_VIDEO;
        held.body = call.vMsg;
        Long key = Long.valueOf(call.lPeerUin);
        ArrayList waiting = (ArrayList) this.state.waiting.get(key);
        if (waiting == null) {
            waiting = new ArrayList();
            this.state.waiting.put(key, waiting);
        }
        waiting.add(held);
        this.server.push(call.lPeerUin, "Push.C2CMsg", new FromServiceMsg(String.valueOf(call.lPeerUin), "MessageSvc.PushNotify"));
        return null;
    }

    /** VideoSvc.Ack: the receiver (lPeerUin) has the caller's (lUin) signal; the caller is told. */
    FromServiceMsg ack(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        VideoCallMsg ack = (VideoCallMsg) LocalServer.read(in, "VideoCallMsg", new VideoCallMsg());
        if (ack.lPeerUin != LocalServer.uinOf(req)) {
            return LocalServer.fail(req, "not the receiver's");
        }
        this.server.push(ack.lUin, "Push.Video", pushOf(ack.lUin, "VideoSvc.Ack", in.getFuncName(), ack));
        return LocalServer.ok(req);
    }

    private static FromServiceMsg pushOf(long to, String cmd, String func, VideoCallMsg call) {
        UniPacket out = LocalServer.packet(0, "VideoSvc", func);
        out.put("VideoCallMsg", call);
        FromServiceMsg msg = new FromServiceMsg(String.valueOf(to), cmd);
        msg.putWupBuffer(out.encode());
        return msg;
    }
}
