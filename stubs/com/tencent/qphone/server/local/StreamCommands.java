// Stand-in for the message server behind the maker's service SDK (no registry serves one): voice messages sent pack by pack.
package com.tencent.qphone.server.local;

import QQService.CSRespPushStreamMsg;
import QQService.CSUploadStreamMsg;
import QQService.SCPushStreamMsg;
import QQService.SCRespUploadStreamMsg;
import QQService.StreamData;
import QQService.StreamInfo;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The voice commands of StreamSvr. A voice message comes in pack by pack (StreamSvr.UploadStreamMsg,
 * a CSUploadStreamMsg; each is answered with StreamSvr.RespUploadStreamMsg); the last pack says how
 * many there are. Once all are in, the voice (the packs in order: an AMR file) is kept on the file
 * server under PTT_DIR and goes to its receiver: pushed pack by pack (StreamSvr.PushStreamMsg, each
 * acknowledged with StreamSvr.RespPushStreamMsg and the push's key) when it is online and wants
 * "Push.Stream", else held for it as an offline file message (type 169: the file's path, 2-byte
 * length first), which it resolves with TransService.ReqOffFilePack (FileCommands).
 */
final class StreamCommands {

    /** Message type of an offline file message. */
    static final short MSG_TYPE_OFFLINE_FILE = 169;

    /** Where the voice messages are kept on the file server: the md5 (hex) and ".amr" follow. */
    static final String PTT_DIR = "/ptt/";

    /** One voice message: its packs by sequence (1 first). */
    private static final class Stream {
        long from;
        long to;
        int msgId;
        short packNum;
        final TreeMap packs = new TreeMap();
    }

    private final LocalServer server;
    private final ServerState state;
    private final SecureRandom random = new SecureRandom();
    /** Sender + "/" + message id -> the Stream coming in. */
    private final HashMap incoming = new HashMap();
    /** Push key -> the Stream pushed, holding the packs not acknowledged yet. */
    private final HashMap pushed = new HashMap();

    StreamCommands(LocalServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** StreamSvr.UploadStreamMsg: keeps the pack; the last one delivers the voice. Refused to no account. */
    FromServiceMsg uploadStreamMsg(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        CSUploadStreamMsg up = (CSUploadStreamMsg) LocalServer.read(in, "CSUploadStreamMsg", new CSUploadStreamMsg());
        StreamInfo info = up.stStreamInfo;
        StreamData data = up.stStreamData;
        if (info == null || data == null || data.vData == null) {
            throw new JceDecodeException("no stream pack");
        }
        if (info.lFromUIN != LocalServer.uinOf(req) || this.state.account(info.lToUIN) == null) {
            return LocalServer.fail(req, "no account " + info.lToUIN);
        }
        String key = info.lFromUIN + "/" + info.iMsgId;
        Stream stream = (Stream) this.incoming.get(key);
        if (stream == null) {
            stream = new Stream();
            stream.from = info.lFromUIN;
            stream.to = info.lToUIN;
            stream.msgId = info.iMsgId;
            this.incoming.put(key, stream);
        }
        stream.packs.put(Short.valueOf(data.shPackSeq), data.vData);
        if (info.shPackNum > 0) {
            stream.packNum = info.shPackNum;
        }
        if (stream.packNum > 0 && stream.packs.size() >= stream.packNum) {
            this.incoming.remove(key);
            deliver(stream);
        }
        SCRespUploadStreamMsg resp = new SCRespUploadStreamMsg();
        resp.stStreamInfo = info;
        resp.shResetSeq = data.shPackSeq;
        FromServiceMsg out = LocalServer.answer(req, in, "SCRespUploadStreamMsg", resp);
        out.serviceCmd = "StreamSvr.RespUploadStreamMsg";
        return out;
    }

    /** StreamSvr.RespPushStreamMsg: the receiver has the pack of the push with that key. */
    FromServiceMsg respPushStreamMsg(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        CSRespPushStreamMsg ack = (CSRespPushStreamMsg) LocalServer.read(in, "CSRespPushStreamMsg", new CSRespPushStreamMsg());
        Long key = Long.valueOf(ack.lKey);
        Stream stream = (Stream) this.pushed.get(key);
        if (stream == null || stream.to != LocalServer.uinOf(req)) {
            return LocalServer.fail(req, "no push with key " + ack.lKey);
        }
        stream.packs.remove(Short.valueOf(ack.shPackSeq));
        if (stream.packs.isEmpty()) {
            this.pushed.remove(key);
        }
        return LocalServer.ok(req);
    }

    private void deliver(Stream stream) {
        ByteArrayOutputStream voice = new ByteArrayOutputStream();
        for (Iterator it = stream.packs.values().iterator(); it.hasNext();) {
            byte[] pack = (byte[]) it.next();
            voice.write(pack, 0, pack.length);
        }
        byte[] file = voice.toByteArray();
        String path = PTT_DIR + FileServer.md5Hex(file) + ".amr";
        this.state.files.put(path, file);
        if (this.server.reaches(stream.to, "Push.Stream")) {
            long lKey = this.random.nextLong() & Long.MAX_VALUE;
            this.pushed.put(Long.valueOf(lKey), stream);
            for (Iterator it = stream.packs.keySet().iterator(); it.hasNext();) {
                Short seq = (Short) it.next();
                SCPushStreamMsg push = new SCPushStreamMsg();
                push.stStreamInfo = new StreamInfo();
                push.stStreamInfo.lFromUIN = stream.from;
                push.stStreamInfo.lToUIN = stream.to;
                push.stStreamInfo.iMsgId = stream.msgId;
                push.stStreamInfo.type = 1;
                push.stStreamInfo.iSendTime = ServerState.now();
                push.stStreamInfo.shPackNum = stream.packNum;
                push.stStreamData = new StreamData();
                push.stStreamData.shPackSeq = seq.shortValue();
                push.stStreamData.vData = (byte[]) stream.packs.get(seq);
                push.lKey = lKey;
                UniPacket out = LocalServer.packet(0, "StreamSvr", "PushStreamMsg");
                out.put("SCPushStreamMsg", push);
                FromServiceMsg msg = new FromServiceMsg(String.valueOf(stream.to), "StreamSvr.PushStreamMsg");
                msg.putWupBuffer(out.encode());
                this.server.push(stream.to, "Push.Stream", msg);
            }
            return;
        }
        byte[] pathBytes = ServerState.utf8(path);
        ServerState.Message held = new ServerState.Message();
        held.from = stream.from;
        held.to = stream.to;
        held.time = ServerState.now();
        held.seq = this.state.nextMsgSeq();
        held.type = MSG_TYPE_OFFLINE_FILE;
        held.body = new byte[2 + pathBytes.length];
        held.body[0] = (byte) (pathBytes.length >> 8);
        held.body[1] = (byte) pathBytes.length;
        System.arraycopy(pathBytes, 0, held.body, 2, pathBytes.length);
        this.state.addMessage(held);
        this.server.push(stream.to, "Push.C2CMsg", new FromServiceMsg(String.valueOf(stream.to), "MessageSvc.PushNotify"));
    }
}
