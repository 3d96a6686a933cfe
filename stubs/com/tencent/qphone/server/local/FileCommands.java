// Stand-in for the message server behind the maker's service SDK (no registry serves one): where buddy pictures are uploaded and fetched, and offline files offered.
package com.tencent.qphone.server.local;

import QQService.ReqOffFilePack;
import QQService.ReqOffPicPack;
import QQService.RespOffFilePack;
import QQService.RespOffPicPack;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The picture and offline file commands of TransService. Each request is the packet MessageService
 * packed: a ReqOffPicPack (ReqOffFilePack) whose vBody starts with the sub-command; the answer is a
 * RespOffPicPack (RespOffFilePack) whose vBody starts with the sub-command, a 4-byte result and a
 * 2-byte-length message, then the address of the file server (FileServer, started on demand) as
 * MessageService reads it. Numbers are big-endian; the address's 4 bytes are in the order
 * PkgTools.int2IP reads them (last octet first).
 */
final class FileCommands {

    /** The result of an upload to someone who is no account. */
    static final int RESULT_NO_PEER = 1;
    /** The result of a fetch of a file the server does not have. */
    static final int RESULT_NO_FILE = 2;

    /** Where the buddy pictures are kept on the file server: the md5 (hex) follows. */
    static final String PICTURE_DIR = "/pic/";

    private final LocalServer server;
    private final ServerState state;
    private final SecureRandom random = new SecureRandom();

    FileCommands(LocalServer server) {
        this.server = server;
        this.state = server.state;
    }

    /**
     * TransService.UploadPhoto: sub-command 1, peer uin (4), md5 (2-byte length first), size (4),
     * name (2-byte length first). The picture goes to PICTURE_DIR + its md5; the answer gives the
     * file server, that path, a key the upload must bring ("ukey"), whether the server has the
     * picture already, and the size of one upload (the whole file).
     */
    FromServiceMsg uploadPhoto(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        ReqOffPicPack pack = (ReqOffPicPack) LocalServer.read(in, "ReqOffPicPack", new ReqOffPicPack());
        byte[] body = pack.vBody;
        need(body, 0, 7);
        long peer = dword(body, 1);
        int md5Len = word(body, 5);
        need(body, 7, md5Len + 4);
        byte[] md5 = new byte[md5Len];
        System.arraycopy(body, 7, md5, 0, md5Len);
        long size = dword(body, 7 + md5Len);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        if (this.state.account(peer) == null) {
            header(out, RESULT_NO_PEER, "no account " + peer);
            dword(out, 0L);
            word(out, 0);
            text(out, new byte[0]);
            text(out, new byte[0]);
            out.write(0);
        } else {
            String path = PICTURE_DIR + HexUtil.bytes2HexStr(md5);
            boolean exists = this.state.files.containsKey(path);
            byte[] key = new byte[16];
            this.random.nextBytes(key);
            if (!exists) {
                this.state.uploadKeys.put(path, HexUtil.bytes2HexStr(key));
            }
            header(out, 0, "");
            address(out, fileServerAddress());
            text(out, ServerState.utf8(path));
            text(out, key);
            out.write(exists ? 1 : 0);
        }
        dword(out, size);
        dword(out, 0L);
        RespOffPicPack resp = new RespOffPicPack();
        resp.vBody = out.toByteArray();
        return LocalServer.answer(req, in, "RespOffPicPack", resp);
    }

    /**
     * TransService.DownloadPhoto: sub-command 2, peer uin (4), the picture's path (2-byte length
     * first). Answer: the file server, the path and the picture's md5; iReplyCode and the result
     * RESULT_NO_FILE when the server does not have it.
     */
    FromServiceMsg downloadPhoto(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        ReqOffPicPack pack = (ReqOffPicPack) LocalServer.read(in, "ReqOffPicPack", new ReqOffPicPack());
        byte[] body = pack.vBody;
        need(body, 0, 7);
        int pathLen = word(body, 5);
        need(body, 7, pathLen);
        String path;
        try {
            path = new String(body, 7, pathLen, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        byte[] file = (byte[]) this.state.files.get(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        RespOffPicPack resp = new RespOffPicPack();
        if (file == null) {
            resp.iReplyCode = RESULT_NO_FILE;
            header(out, RESULT_NO_FILE, "no file " + path);
        } else {
            header(out, 0, "");
            address(out, fileServerAddress());
            text(out, ServerState.utf8(path));
            text(out, HexUtil.hexStr2Bytes(FileServer.md5Hex(file)));
        }
        resp.vBody = out.toByteArray();
        return LocalServer.answer(req, in, "RespOffPicPack", resp);
    }

    /**
     * TransService.ReqOffFilePack, sub-command 3: sub-command, 1 byte, three 2-byte words, the
     * path of an offline file offered to the account (2-byte length first). Answer (sub-command 3)
     * as MessageService reads it: a skipped byte, four words, a skipped byte, the sender, an empty
     * block, the key the file server takes for the file ("rkey": the path), two empty 1-byte-length
     * blocks, the file name, a skipped byte, the size, the file server's address, 0 and the time of
     * the offer. iReplyCode and the result RESULT_NO_FILE when no such file is offered to it.
     */
    FromServiceMsg reqOffFilePack(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        ReqOffFilePack pack = (ReqOffFilePack) LocalServer.read(in, "ReqOffFilePack", new ReqOffFilePack());
        byte[] body = pack.vBody;
        need(body, 0, 10);
        if (body[0] != 3) {
            return LocalServer.fail(req, "unknown sub-command " + body[0]);
        }
        int pathLen = word(body, 8);
        need(body, 10, pathLen);
        byte[] path = Arrays.copyOfRange(body, 10, 10 + pathLen);
        String name = new String(path, StandardCharsets.UTF_8);
        byte[] file = (byte[]) this.state.files.get(name);
        ServerState.Message offer = null;
        ArrayList waiting = (ArrayList) this.state.waiting.get(Long.valueOf(LocalServer.uinOf(req)));
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            ServerState.Message msg = (ServerState.Message) waiting.get(i);
            if (msg.type == StreamCommands.MSG_TYPE_OFFLINE_FILE && Arrays.equals(msg.body, Arrays.copyOfRange(body, 8, 10 + pathLen))) {
                offer = msg;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(3);
        RespOffFilePack resp = new RespOffFilePack();
        if (file == null || offer == null) {
            resp.iReplyCode = RESULT_NO_FILE;
            header(out, RESULT_NO_FILE, "no offline file");
        } else {
            header(out, 0, "");
            out.write(0);
            for (int i = 0; i < 4; i++) {
                word(out, 0);
            }
            out.write(0);
            dword(out, offer.from);
            text(out, new byte[0]);
            text(out, path);
            out.write(0);
            out.write(0);
            text(out, ServerState.utf8(name.substring(name.lastIndexOf('/') + 1)));
            out.write(0);
            dword(out, file.length);
            address(out, fileServerAddress());
            dword(out, 0L);
            dword(out, offer.time);
        }
        resp.vBody = out.toByteArray();
        return LocalServer.answer(req, in, "RespOffFilePack", resp);
    }

    /** The address of the account's latest uploaded portrait on the server's file server, or null. */
    static String portraitUrl(LocalServer server, long uin) {
        String key = (String) server.state.portraits.get(Long.valueOf(uin));
        if (key == null) {
            return null;
        }
        return server.runFileServer().baseUrl() + FileServer.PORTRAIT_DOWNLOAD + "?uin=" + uin + "&key=" + key;
    }

    private InetSocketAddress fileServerAddress() {
        return this.server.runFileServer().address();
    }

    private static void need(byte[] body, int offset, int len) {
        if (body == null || len < 0 || offset + len > body.length) {
            throw new JceDecodeException("short body");
        }
    }

    static int word(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
    }

    static long dword(byte[] b, int offset) {
        return ((long) (b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8)
                | (b[offset + 3] & 0xFF);
    }

    static void word(ByteArrayOutputStream out, int value) {
        out.write(value >> 8);
        out.write(value);
    }

    static void dword(ByteArrayOutputStream out, long value) {
        out.write((int) (value >> 24));
        out.write((int) (value >> 16));
        out.write((int) (value >> 8));
        out.write((int) value);
    }

    /** The result and its message. */
    private static void header(ByteArrayOutputStream out, int result, String message) {
        dword(out, result);
        text(out, ServerState.utf8(message));
    }

    /** The 4 bytes of the IPv4 address, last octet first, then the port. */
    private static void address(ByteArrayOutputStream out, InetSocketAddress address) {
        byte[] ip = address.getAddress() != null ? address.getAddress().getAddress() : new byte[4];
        if (ip.length != 4) {
            throw new IllegalStateException("the file server needs an IPv4 address: " + address);
        }
        for (int i = 3; i >= 0; i--) {
            out.write(ip[i]);
        }
        word(out, address.getPort());
    }

    /** Bytes with a 2-byte length first. */
    private static void text(ByteArrayOutputStream out, byte[] data) {
        word(out, data.length);
        out.write(data, 0, data.length);
    }
}
