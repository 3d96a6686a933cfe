/*
 * Uploads and downloads pictures and voice messages for troops and discussions, and decodes
 * incoming group message bodies. After an upload, onFinished sends the group a file message
 * (TransfileUtile format) whose path is the URL the server returned. It goes by the discussion
 * route when the chat type is 2000 and the troop route otherwise. When incoming messages are
 * decoded, every file message found is recorded in the shared static groupfileInfo map, keyed by
 * its URL and naming the group code.
 */
package com.tencent.qq.kddi.transfile.group;

import com.tencent.qq.kddi.service.message.EmoWindow;
import com.tencent.qq.kddi.service.message.storage.StorageMessage;
import com.tencent.qq.kddi.transfile.BuddyTransfileProcessor;
import com.tencent.qq.kddi.transfile.CommenTransFileProcessor;
import com.tencent.qq.kddi.transfile.FileMsg;
import com.tencent.qq.kddi.transfile.TransfileUtile;
import com.tencent.qq.kddi.utils.HexUtil;
import com.tencent.qq.kddi.utils.SendMessageHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Pictures and voice messages in a troop (chat type 1) or a discussion (2000): the file is posted
 * to the group file server, whose answer is the file's url; the group then gets the file message
 * text naming that url. Receiving downloads the url of such a message.
 */
public class GroupTransFileProcessor extends CommenTransFileProcessor {

    /** The group file server (a placeholder host: HttpCommunicator.proxyAddress routes it). */
    public static final String GROUP_FILE_URL = "http://grouppic.example/upload";

    /**
     * The file messages met while decoding one batch of group messages: url to group code.
     * MessageHandler clears it after each batch.
     */
    public static final HashMap<String, String> groupfileInfo = new HashMap<String, String>();

    /**
     * Also copied into fileMsg.friendUin, so the handlers see the group as the peer.
     */
    public final String groupUin;
    public final int chatType;

    /**
     * Sending: filePath is the local file. Receiving: filePath is the url of the file message.
     */
    public GroupTransFileProcessor(String groupUin, int chatType, String filePath, int fileType, boolean bSend) {
        super(app != null ? app.getHttpCommunicator() : null, app != null ? app.getCurrentAccountUin() : null,
                null, filePath, bSend);
        this.groupUin = groupUin;
        this.chatType = chatType;
        this.fileMsg.friendUin = groupUin;
        this.fileMsg.fileType = fileType;
        if (bSend) {
            // Example: group 555, selfUin 100 and a picture give GROUP_FILE_URL +
            // "?group=555&uin=100&type=1".
            this.fileMsg.url = GROUP_FILE_URL + "?group=" + groupUin + "&uin=" + this.fileMsg.selfUin + "&type="
                    + fileType;
        } else {
            // On receive the URL comes in as filePath and is fetched from there. The local path
            // comes from BuddyTransfileProcessor, as for buddy files.
            this.fileMsg.url = filePath;
            this.fileMsg.filePath = BuddyTransfileProcessor.getTransferFilePath(this.fileMsg.selfUin, filePath,
                    fileType, null);
        }
    }

    /** The group is told the url the server gave the file (fileMsg.targetPath). */
    @Override
    protected void onFinished() {
        if (!isSend()) {
            return;
        }
        // The size in the text is fileSize, which after an upload is the number of bytes posted.
        // The read flag is false.
        String text = TransfileUtile.makeTransFileProtocolData(this.fileMsg.targetPath, this.fileMsg.fileSize,
                this.fileMsg.fileType, false);
        SendMessageHandler handler = new SendMessageHandler();
        handler.dbId = this.fileMsg.id;
        // A discussion passes its uin through Long.parseLong, which throws NumberFormatException
        // for a non-numeric uin. Troops keep the uin as a string.
        if (this.chatType == 2000) {
            app.getGrpController().sendGrpMessage(Long.parseLong(this.groupUin), text, this.fileMsg.id, 0L, handler);
        } else {
            app.messageHandler.sendTroopMessage(this.groupUin, text, true, false, this.fileMsg.id, 30000L, handler);
        }
    }

    /**
     * Decodes the group message body vMsg from offset into msg.messageBody.content and returns
     * the offset after what it used. The body is the message text in UTF-8: a file message text
     * (TransfileUtile) is stored as not yet read and noted in groupfileInfo, any other text gets
     * its emoticon codes converted (EmoWindow.encodeEmo). The whole rest of the body is one
     * message.
     */
    public static int transTroopPhotoToMsg(byte[] vMsg, StorageMessage msg, int offset, String groupCode, long time)
            throws UnsupportedEncodingException {
        // Everything from offset to the end is taken as one message. An offset past the end makes
        // the array size negative, and the allocation throws.
        byte[] part = new byte[vMsg.length - offset];
        System.arraycopy(vMsg, offset, part, 0, part.length);
        String text = new String(part, "utf-8");
        String[] values = TransfileUtile.analysisTransFileProtocolData(text);
        if (values != null) {
            // The file message is written back with its read flag cleared, whatever the incoming
            // flag was. A size or type that is not a number makes the parse throw.
            msg.messageBody.content = TransfileUtile.makeTransFileProtocolData(values[0], Long.parseLong(values[1]),
                    Integer.parseInt(values[2]), false);
            // Keyed by the path field, which is the file's URL; a later message with the same URL
            // overwrites the group code.
            groupfileInfo.put(values[0], groupCode);
        } else {
            msg.messageBody.content = new String(EmoWindow.encodeEmo(part), "utf-8");
        }
        msg.messageBody.time = time;
        // Always returns the array length, because the rest of the body was used as this one
        // message.
        return vMsg.length;
    }

    /** A message body that could not be decoded, for the log: its length and hex. */
    public static String groupPicException(byte[] vMsg) {
        return vMsg == null ? "null" : vMsg.length + " bytes: " + HexUtil.bytes2HexStr(vMsg);
    }
}
