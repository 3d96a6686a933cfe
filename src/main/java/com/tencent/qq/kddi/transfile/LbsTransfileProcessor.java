/*
 * Uploads and downloads pictures and voice messages for the nearby-people chat. The upload URL
 * names the sender, the receiver and the file type. When an upload finishes, onFinished sends the
 * URL the server returned to the peer as an accost message. On receive, the given path is the URL
 * to fetch, and the local path is derived from it.
 */
package com.tencent.qq.kddi.transfile;

import com.tencent.qq.kddi.service.accost.AccostUtil;
import com.tencent.qq.kddi.utils.SendMessageHandler;

/**
 * Pictures and voice messages with people nearby (chat type 1001): the file is posted to the nearby
 * file server, whose answer is the file's url, and the url goes to the other side as a picture
 * (content type 3) or voice (4) accost message. Receiving downloads the url of such a message.
 */
public class LbsTransfileProcessor extends CommenTransFileProcessor {

    /** The nearby file server (a placeholder host: HttpCommunicator.proxyAddress routes it). */
    public static final String LBS_FILE_URL = "http://lbsfile.example/upload";

    /**
     * Stored for callers only; the URLs and the follow-up message shown here do not depend on it.
     */
    public final int chatType;

    /**
     * Sending: filePath is the local file. Receiving: filePath is the url of the message.
     */
    public LbsTransfileProcessor(String peerUin, int chatType, String filePath, int fileType, boolean bSend) {
        // With no app set, the communicator is null as well, so such a processor cannot send its
        // request.
        super(app != null ? app.getHttpCommunicator() : null, app != null ? app.getCurrentAccountUin() : null,
                null, filePath, bSend);
        this.chatType = chatType;
        this.fileMsg.friendUin = peerUin;
        this.fileMsg.fileType = fileType;
        if (bSend) {
            // Example: selfUin 100, peer 200 and a voice message (fileType 2) give LBS_FILE_URL +
            // "?uin=100&to=200&type=2".
            this.fileMsg.url = LBS_FILE_URL + "?uin=" + this.fileMsg.selfUin + "&to=" + peerUin + "&type=" + fileType;
        } else {
            this.fileMsg.url = filePath;
            // The local save path is computed by BuddyTransfileProcessor from the URL, so a
            // received file is stored where buddy transfers store theirs.
            this.fileMsg.filePath = BuddyTransfileProcessor.getTransferFilePath(this.fileMsg.selfUin, filePath,
                    fileType, null);
        }
    }

    @Override
    protected void onFinished() {
        if (!isSend()) {
            return;
        }
        SendMessageHandler handler = new SendMessageHandler();
        handler.dbId = this.fileMsg.id;
        // A voice message is sent as content type 4; a picture, or any other file type, as 3.
        byte cType = (byte) (this.fileMsg.fileType == FileMsg.FILE_TYPE_PTT ? 4 : 3);
        // targetPath at this point is the URL the upload answer supplied through onSent; it
        // becomes the content of the accost message.
        AccostUtil.sendClientMsg(app, this.fileMsg.friendUin, this.fileMsg.targetPath, true, false, cType, null, null,
                this.fileMsg.id, (byte) 0, null, 30000L, handler);
    }
}
