/*
 * A plain holder for the state of one file transfer. The processors write its fields as the
 * transfer moves on, and the handlers read it from each update message. The STATUS_* constants are
 * the message codes the handlers receive, and getProgress turns the byte counters into the percent
 * sent with each progress update.
 */
package com.tencent.qq.kddi.transfile;

import KQQFS.VerifyCode;

/**
 * The state of one file transfer, handed to the TransProcessorHandlers with every update.
 */
public class FileMsg {

    /** transferType: this side sends the file. Anything else receives it. */
    public static final int TYPE_SEND = 0;
    public static final int TYPE_RECV = 1;

    /** fileType: a picture, a voice message (ptt). */
    public static final int FILE_TYPE_PIC = 1;
    public static final int FILE_TYPE_PTT = 2;

    /** status of a send: started, asking the server, sending data, done, cancelled, failed. */
    public static final int STATUS_SEND_START = 1000;
    public static final int STATUS_SEND_REQUEST = 1001;
    public static final int STATUS_SENDING = 1002;
    public static final int STATUS_SEND_FINISHED = 1003;
    public static final int STATUS_SEND_CANCEL = 1004;
    public static final int STATUS_SEND_ERROR = 1005;

    /** status of a receive, the same steps. */
    public static final int STATUS_RECV_START = 2000;
    public static final int STATUS_RECV_REQUEST = 2001;
    public static final int STATUS_RECVING = 2002;
    public static final int STATUS_RECV_FINISHED = 2003;
    public static final int STATUS_RECV_CANCEL = 2004;
    public static final int STATUS_RECV_ERROR = 2005;

    public String selfUin;
    public String friendUin;
    /**
     * TYPE_SEND or TYPE_RECV. CommenTransFileProcessor.isSend compares this field with TYPE_SEND,
     * so any other value counts as a receive.
     */
    public int transferType;
    public int fileType;

    /** The local file. */
    public String filePath;
    /** Where the file goes or comes from on the server side. */
    public String targetPath;
    public String url;

    /**
     * Bytes expected in total. It is 0 until known, and for a download it may change once the
     * server announces a length.
     */
    public long fileSize;
    /**
     * Bytes moved so far, which getProgress compares with fileSize.
     */
    public long transferedSize;
    /**
     * One of the STATUS_* codes, set by updateStatus before each update is sent.
     */
    public int status;
    /** Id of the chat message the file belongs to. */
    public long id;
    /**
     * Copied by the processors into the SendMessageHandler as dbId, so the result of the follow-up
     * chat message is matched to this transfer.
     */
    public long tag;

    public String errorString;

    /** Set when the server asks for a verify code before the transfer may go on. */
    public VerifyCode verifyCode;
    /** The encrypted user info the verify code is answered with (both names are the same value). */
    public byte[] encryptUserInfo;
    public byte[] encryptedUserInfo;

    public FileMsg(String selfUin, String friendUin, int transferType) {
        this.selfUin = selfUin;
        this.friendUin = friendUin;
        this.transferType = transferType;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /** Done share in percent, 0 while the size is unknown. */
    public final int getProgress() {
        // Multiplies before dividing, so small transfers still move in whole percents. Example:
        // 150 of 200 bytes gives 15000 / 200 = 75. The result is capped at 100 if more bytes
        // arrive than announced.
        return this.fileSize <= 0 ? 0 : (int) Math.min(100L, this.transferedSize * 100L / this.fileSize);
    }
}
