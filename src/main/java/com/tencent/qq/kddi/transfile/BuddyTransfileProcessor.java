/*
 * Drives one buddy file transfer and reports each step through updateStatus. An upload asks the
 * service for an address, then either finishes at once when the server already has the file or
 * calls doTransfer, and onFinished tells the buddy; a download with a url uses the inherited
 * start. Voice goes pack by pack: sendStreamPack tracks the highest sequence sent and
 * onServiceResult ends the send when the last pack is answered, while receiveStreamData drops
 * repeated packs, acknowledges each and adds a chat message once the count reaches the announced
 * total. Every service reply comes back through serviceListener to onServiceResult.
 */
package com.tencent.qq.kddi.transfile;

import MessageSvcPack.SvcGetMsgInfo;
import QQService.StreamData;
import QQService.StreamInfo;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.service.message.MessageCache;
import com.tencent.qq.kddi.streamtransfile.StreamDataManager;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Pictures and voice messages between two buddies.
 * <ul>
 * <li>Sending a file: the service gives an upload address (TransService.UploadPhoto), the file is
 * posted there, then the buddy gets a file message naming the url (MessageHandler
 * sendBuddyMessagePic).</li>
 * <li>Receiving a file: the url from the file message is downloaded.</li>
 * <li>Voice while recording: the recorded packs go out one by one (StreamSvr.UploadStreamMsg,
 * sendStreamPack); packs pushed by the buddy are stored and acknowledged (receiveStreamData) and,
 * once all are in, the voice message is added to the chat.</li>
 * </ul>
 */
public class BuddyTransfileProcessor extends CommenTransFileProcessor {

    /** First byte of a buddy file message. */
    public static final byte FILE_MSG_MARK = 0x16;

    public long uniseq;
    /**
     * Highest pack sequence passed to sendStreamPack; -1 means none yet, so the first pack 0 is
     * higher. prepare resets it.
     */
    private short lastSentSeq = -1;
    /**
     * Distinct packs stored so far, counted with receivedSeqs; neither is reset in this class, so
     * one processor receives one voice message.
     */
    private int receivedPacks;
    /**
     * Keeps a pack pushed again from being stored or counted twice.
     */
    private final Set<Short> receivedSeqs = new HashSet<Short>();

    /**
     * One listener for every request this processor sends, so all replies reach onServiceResult.
     */
    private final BaseActionListener serviceListener = new BaseActionListener() {
        @Override
        public void onActionResult(FromServiceMsg msg) throws RemoteException {
            onServiceResult(msg);
        }
    };

    /**
     * peerUin is the buddy. filePath is the local file, or when receiving a file message the url
     * to download (the local file is then chosen at start).
     */
    public BuddyTransfileProcessor(String peerUin, String filePath, boolean bSend) {
        // These arguments are evaluated before the object exists, so app must be a static field;
        // when it is null the base gets a null communicator and uin, and selfUin falls back to app
        // again later.
        super(app != null ? app.getHttpCommunicator() : null, app != null ? app.getCurrentAccountUin() : null,
                null, filePath, bSend);
        this.fileMsg.friendUin = peerUin;
        if (!bSend && filePath != null && filePath.startsWith("http")) {
            this.fileMsg.url = filePath;
            this.fileMsg.filePath = null;
        }
    }

    public final void setUniseq(long uniseq) {
        this.uniseq = uniseq;
    }

    public final void setFileType(int fileType) {
        this.fileMsg.fileType = fileType;
    }

    /** The id of the chat message this file belongs to. */
    public final void setFileId(long fileId) {
        this.fileMsg.id = fileId;
    }

    /**
     * A new local file for a transfer: SDCARD_PATH/&lt;uin&gt;/photo/ or /ptt/ (voice), named after
     * name's last path part when given, else after the current time; ext (".jpg" or ".amr" when
     * null) is added when the name has no extension.
     */
    public static String getTransferFilePath(String uin, String name, int fileType, String ext) {
        String dir = AppConstants.SDCARD_PATH + uin + (fileType == FileMsg.FILE_TYPE_PTT ? "/ptt/" : "/photo/");
        // The result of mkdirs is ignored; a directory that already exists is fine.
        new File(dir).mkdirs();
        if (ext == null) {
            ext = fileType == FileMsg.FILE_TYPE_PTT ? ".amr" : ".jpg";
        }
        String fileName;
        if (name != null && name.length() > 0) {
            String last = name.substring(name.lastIndexOf('/') + 1);
            int q = last.indexOf('?');
            if (q >= 0) {
                last = last.substring(0, q);
            }
            // Characters other than letters, digits, dot, underscore and hyphen become
            // underscores, so the name carries no slashes or spaces.
            fileName = last.replaceAll("[^A-Za-z0-9._-]", "_");
            if (fileName.length() == 0) {
                // When nothing is left, for example a name ending in '/', the hex hash of the
                // whole name is used, so the same name always gives the same file.
                fileName = Integer.toHexString(name.hashCode());
            }
        } else {
            // Millisecond timestamp; two calls in the same millisecond get the same name.
            fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        }
        // Any dot counts as an extension: "a.b" gets nothing added, while "abc" becomes "abc.jpg".
        if (fileName.indexOf('.') < 0) {
            fileName += ext;
        }
        return dir + fileName;
    }

    /** Whether a buddy message carries a file message (as made by makeTransFileMsg). */
    public static boolean isTransFileMsg(SvcGetMsgInfo info) {
        byte[] v = info.vMsg;
        // Eight bytes is the shortest file message: mark, type, two-byte length and four-byte size
        // with an empty url.
        return v != null && v.length >= 8 && v[0] == FILE_MSG_MARK;
    }

    /**
     * A file message: mark 0x16, file type (1 byte), url length (2 bytes), url (UTF-8), file size
     * (4 bytes).
     */
    public static byte[] makeTransFileMsg(String url, long size, int fileType) {
        byte[] urlBytes;
        try {
            urlBytes = url.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            urlBytes = url.getBytes();
        }
        // Example: a 10-byte url gives 1 + 1 + 2 + 10 + 4 = 18 bytes, with the size at offset 14.
        byte[] out = new byte[1 + 1 + 2 + urlBytes.length + 4];
        out[0] = FILE_MSG_MARK;
        out[1] = (byte) fileType;
        // The url length is written in two bytes; readers mask it with 0xFFFF, so lengths up to
        // 65535 read back correctly.
        PkgTools.Word2Byte(out, 2, (short) urlBytes.length);
        PkgTools.copyData(out, 4, urlBytes, urlBytes.length);
        PkgTools.DWord2Byte(out, 4 + urlBytes.length, size);
        return out;
    }

    /** The stored text of a file message: its url, size and type, not yet read. */
    public static String analysisTransFileMsg(SvcGetMsgInfo info) {
        // Expects a message isTransFileMsg accepted; the offsets mirror makeTransFileMsg.
        byte[] v = info.vMsg;
        int fileType = v[1];
        // Masking turns the signed short into 0 to 65535, so a url of 32768 bytes or more is not
        // read as negative.
        int len = PkgTools.getShortData(v, 2) & 0xFFFF;
        String url = PkgTools.getUTFString(v, 4, len);
        long size = PkgTools.getLongData(v, 4 + len);
        return TransfileUtile.makeTransFileProtocolData(url, size, fileType, false);
    }

    /**
     * The server path of an offline file message (type 169): path length (2 bytes) and path
     * (UTF-8); null when the message is too short.
     */
    public static String analysisOffLineFileMsg(SvcGetMsgInfo info) {
        byte[] v = info.vMsg;
        if (v == null || v.length < 2) {
            return null;
        }
        int len = PkgTools.getShortData(v, 0) & 0xFFFF;
        // The declared length is checked against the real bytes: a 5-byte message declaring length
        // 10 needs 12 and gives null.
        if (v.length < 2 + len) {
            return null;
        }
        return PkgTools.getUTFString(v, 2, len);
    }

    private String selfUin() {
        // Prefers the uin already on fileMsg and falls back to the current account of app.
        return this.fileMsg.selfUin != null ? this.fileMsg.selfUin : app.getCurrentAccountUin();
    }

    @Override
    public void start() {
        if (!isSend()) {
            // With a url the local file is named from it; with none, as for pushed voice, a
            // timestamp name is used.
            if (this.fileMsg.filePath == null) {
                this.fileMsg.filePath = getTransferFilePath(selfUin(), this.fileMsg.url, this.fileMsg.fileType, null);
            }
            if (this.fileMsg.url == null) {
                // a voice message pushed pack by pack: receiveStreamData does the work
                updateStatus(FileMsg.STATUS_RECV_START, 0);
                return;
            }
            // An ordinary download goes through the inherited start.
            super.start();
            return;
        }
        // The stop flag and retry count are reset, so a restarted upload does not carry them over.
        this.stopped = false;
        this.tryCount = 0;
        File file = new File(this.fileMsg.filePath);
        // File.length() is 0 for a missing file, so a wrong path is requested with size 0 instead
        // of failing here.
        this.fileMsg.fileSize = file.length();
        updateStatus(FileMsg.STATUS_SEND_START, 0);
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", selfUin(), "TransService.UploadPhoto");
        msg.extraData.putString("selfuin", selfUin());
        msg.extraData.putString("uin", this.fileMsg.friendUin);
        msg.extraData.putString("filepath", this.fileMsg.filePath);
        msg.extraData.putLong("filesize", this.fileMsg.fileSize);
        msg.extraData.putInt("filetype", this.fileMsg.fileType);
        // the coder packs the request from the file's digest and name
        msg.extraData.putByteArray("md5", fileMd5(file));
        msg.extraData.putString("filename", file.getName());
        msg.actionListener = this.serviceListener;
        // The status moves from START to REQUEST before the request leaves; the answer is handled
        // in onServiceResult.
        updateStatus(FileMsg.STATUS_SEND_REQUEST, 0);
        app.sendToService(msg);
    }

    /** Registers the voice being recorded for sending by packs. */
    public final void prepare() {
        // Sets the voice type and resets the highest sent sequence, so this must come before the
        // first sendStreamPack of a recording.
        this.fileMsg.fileType = FileMsg.FILE_TYPE_PTT;
        this.lastSentSeq = -1;
        updateStatus(FileMsg.STATUS_SEND_START, 0);
    }

    /**
     * Sends recorded pack packSeq of the voice to the buddy; the service answers each
     * (StreamSvr.RespUploadStreamMsg). The send ends when the last pack of a finished recording is
     * answered. resend marks a pack sent again.
     */
    public final void sendStreamPack(short packSeq, boolean resend) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", selfUin(), "StreamSvr.UploadStreamMsg");
        msg.extraData.putString("uin", this.fileMsg.friendUin);
        msg.extraData.putString("selfuin", selfUin());
        msg.extraData.putString("filepath", this.fileMsg.filePath);
        msg.extraData.putShort("PackSeq", packSeq);
        msg.actionListener = this.serviceListener;
        // Only a higher sequence raises lastSentSeq, so resending an earlier pack does not move it
        // back.
        if (packSeq > this.lastSentSeq) {
            this.lastSentSeq = packSeq;
        }
        // Progress grows by the recorded size StreamDataManager gives for this pack.
        this.fileMsg.transferedSize += StreamDataManager.getRecordedSize(this.fileMsg.filePath, packSeq);
        updateStatus(FileMsg.STATUS_SENDING, 0);
        app.sendToService(msg);
    }

    /**
     * One pack of a voice message the buddy is sending: stored, acknowledged
     * (StreamSvr.RespPushStreamMsg) and, after the last one, the voice becomes a chat message.
     */
    public final void receiveStreamData(StreamInfo info, StreamData data, long lKey) {
        String path = this.fileMsg.filePath;
        // lKey is handed to StreamDataManager for this path on every pack, repeated ones included.
        StreamDataManager.setlKey(path, lKey);
        // A pack with no data is stored as zero bytes, so it still counts toward the total.
        byte[] bytes = data.vData == null ? new byte[0] : data.vData;
        // Set.add returns false for a sequence already seen, which marks a pack pushed again.
        boolean isNew = this.receivedSeqs.add(data.shPackSeq);
        if (isNew) {
            StreamDataManager.addByteArraryToMemoryPool(path, bytes, bytes.length, data.shPackSeq);
            this.receivedPacks++;
            this.fileMsg.transferedSize += bytes.length;
        }

        // The ack goes out before the completion check, so even the last pack is acknowledged
        // before the message is built.
        ToServiceMsg ack = new ToServiceMsg("mobileqq.kddi.service", selfUin(), "StreamSvr.RespPushStreamMsg");
        ack.extraData.putString("uin", this.fileMsg.friendUin);
        ack.extraData.putString("selfuin", selfUin());
        ack.extraData.putString("filepath", path);
        ack.extraData.putShort("PackSeq", data.shPackSeq);
        ack.actionListener = this.serviceListener;
        app.sendToService(ack);
        if (!isNew) {
            // a pack pushed again is only acknowledged again
            return;
        }

        // A pack count of 0 or less means the total is unknown and the message stays open. With
        // shPackNum 3, the third distinct pack, in any order, completes it.
        if (info.shPackNum > 0 && this.receivedPacks >= info.shPackNum) {
            // The stream is closed before its file length is read; when no file is found, the
            // summed pack bytes are used as the size.
            StreamDataManager.closeOutputStream(path);
            File file = StreamDataManager.getFile(path);
            this.fileMsg.fileSize = file != null ? file.length() : this.fileMsg.transferedSize;
            this.fileMsg.transferedSize = this.fileMsg.fileSize;
            addVoiceMessage();
            // The pool entry is dropped only after the chat message has been added.
            StreamDataManager.removeStreamTaskToMemoryPool(path);
            updateStatus(FileMsg.STATUS_RECV_FINISHED, 100);
        } else {
            updateStatus(FileMsg.STATUS_RECVING, 0);
        }
    }

    private void addVoiceMessage() {
        MessageRecord record = new MessageRecord();
        record.selfuin = selfUin();
        record.frienduin = this.fileMsg.friendUin;
        record.senderuin = this.fileMsg.friendUin;
        record.msg = TransfileUtile.makeTransFileProtocolData(this.fileMsg.filePath, this.fileMsg.fileSize,
                FileMsg.FILE_TYPE_PTT, false);
        record.isread = false;
        record.issend = false;
        record.time = MessageCache.getMessageCorrectTime();
        // istroop 0 marks a buddy chat; the buddy is both peer and sender because the voice is
        // incoming.
        record.istroop = 0;
        this.fileMsg.id = app.getMessageFacade().addMessages(new MessageRecord[] { record }, selfUin());
    }

    /** The buddy is told where the uploaded file is. */
    @Override
    protected void onFinished() {
        // A receive does nothing here; a send puts the url built in onServiceResult into the buddy
        // message, with fileMsg.id naming the chat message.
        if (isSend()) {
            app.messageHandler.sendBuddyMessagePic(this.fileMsg.friendUin,
                    makeTransFileMsg(this.fileMsg.url, this.fileMsg.fileSize, this.fileMsg.fileType), this.fileMsg.id);
        }
    }

    final void onServiceResult(FromServiceMsg result) {
        String cmd = result.serviceCmd;
        if ("TransService.UploadPhoto".equalsIgnoreCase(cmd)) {
            // A transport failure and a non-zero retCode are handled alike; retCode is read in
            // both cases and appears in the error text.
            if (!result.isSuccess() || result.extraData.getInt("retCode") != 0) {
                this.fileMsg.errorString = "upload refused: " + result.extraData.getInt("retCode");
                updateStatus(FileMsg.STATUS_SEND_ERROR, 0);
                return;
            }
            long ip = result.extraData.getLong("uploadIp");
            // Masking keeps ports above 32767 positive.
            int port = result.extraData.getShort("uploadPort") & 0xFFFF;
            String serverPath = result.extraData.getString("filePath");
            this.fileMsg.targetPath = serverPath;
            this.fileMsg.url = "http://" + PkgTools.int2IP(ip) + ":" + port
                    + (serverPath != null && serverPath.startsWith("/") ? "" : "/") + serverPath
                    + (serverPath != null && serverPath.indexOf('?') >= 0 ? "&" : "?") + "ukey="
                    + result.extraData.getString("fileKey");
            // isExist 1 skips the upload: progress is set to full and the buddy is told at once.
            if (result.extraData.getByte("isExist") == 1) {
                // the server has this file already
                this.fileMsg.transferedSize = this.fileMsg.fileSize;
                onFinished();
                updateStatus(FileMsg.STATUS_SEND_FINISHED, 100);
                return;
            }
            // Otherwise the inherited doTransfer posts the file to url.
            doTransfer();
        } else if ("StreamSvr.RespUploadStreamMsg".equalsIgnoreCase(cmd) || "StreamSvr.UploadStreamMsg".equalsIgnoreCase(cmd)) {
            // a refused or unanswered pack comes back under the request's command
            if (!result.isSuccess()) {
                this.fileMsg.errorString = "stream pack refused";
                updateStatus(FileMsg.STATUS_SEND_ERROR, 0);
                return;
            }
            // Packs go out in order and the last one only once the recording ended (its pack
            // count is then known), so its answer ends the send.
            short packNum = StreamDataManager.getPackNum(this.fileMsg.filePath);
            // Example: five packs, sequences 0 to 4; the answer that arrives with lastSentSeq 4
            // ends the send, and the status check keeps a late answer from finishing it twice.
            if (packNum > 0 && this.lastSentSeq >= packNum - 1 && this.fileMsg.status != FileMsg.STATUS_SEND_FINISHED) {
                File file = StreamDataManager.getFile(this.fileMsg.filePath);
                if (file != null) {
                    this.fileMsg.fileSize = file.length();
                }
                this.fileMsg.transferedSize = this.fileMsg.fileSize;
                updateStatus(FileMsg.STATUS_SEND_FINISHED, 100);
            }
        } else if ("StreamSvr.RespPushStreamMsg".equalsIgnoreCase(cmd)) {
            // A refused ack is only logged; reception goes on.
            if (!result.isSuccess()) {
                QLog.w("streamR", "ack refused for " + this.fileMsg.filePath);
            }
        }
    }

    /**
     * Feeds the file through MD5 in 8 KB chunks; any error, such as a missing file or no MD5
     * provider, gives null.
     */
    private static byte[] fileMd5(File file) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            java.io.FileInputStream in = new java.io.FileInputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            in.close();
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
