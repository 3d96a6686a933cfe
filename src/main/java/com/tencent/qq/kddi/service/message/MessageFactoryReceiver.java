/*
 * Turns an encoded WUP reply into a typed JCE struct, returning null instead of throwing. Builds a
 * failure result for a request that could not complete. The result goes first to the request's own
 * listener and then through BusinessHandler.dispatchReply with a null payload. OffLineFileInfo is
 * an immutable holder for the fields of an offline file offer.
 */
package com.tencent.qq.kddi.service.message;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.BusinessHandler;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * The decoding half of the message coder (MessageService): reads a reply's struct out of its WUP
 * packet and answers failed requests to their listeners.
 */
public class MessageFactoryReceiver {

    public final String tag = "MessageFactoryReceiver";

    public QQAppInterface app;

    public BaseServiceHelper serviceHelper;

    /** What the message handler is handed of this receiver (MessageService sets it on the handler). */
    public Object callback;

    private final MessageCache cache;

    public MessageFactoryReceiver(MessageCache cache) {
        this.cache = cache;
    }

    /** The struct stored under key in an encoded packet, read into template; null when it cannot be read. */
    public static JceStruct decodePacket(byte[] wupBuffer, String key, JceStruct template) {
        if (wupBuffer == null) {
            return null;
        }
        try {
            UniPacket packet = new UniPacket();
            // Any error while decoding or reading the key, such as a corrupt buffer or a missing
            // key, is caught and logged and gives null, so callers need only a null check.
            packet.decode(wupBuffer);
            return (JceStruct) packet.get(key, template);
        } catch (Exception e) {
            QLog.e("MessageFactoryReceiver", "decode " + key + ": " + e);
            return null;
        }
    }

    /**
     * Answers a failed request (code 1001 failed, 1002 no answer in time): to its listener, and to
     * the business handlers, as the replies go.
     */
    public static void returnFail(ToServiceMsg request, int code, String message) {
        FromServiceMsg result = new FromServiceMsg(request.uin, request.serviceCmd);
        // The same code is passed as both codes of the business failure, along with the message.
        result.setBusinessFail(code, code, message);
        if (request.actionListener != null) {
            // A RemoteException means the listener's process is gone. It is logged, and the
            // dispatch below still runs.
            try {
                request.actionListener.onActionResult(result);
            } catch (RemoteException e) {
                QLog.e("MessageFactoryReceiver", "listener gone: " + e);
            }
        }
        // The app comes from the global application context, so this static method works without a
        // receiver. The context must be a BaseApplicationImpl whose appInterface is a
        // QQAppInterface, or the casts throw.
        QQAppInterface app = (QQAppInterface) ((BaseApplicationImpl) BaseApplication.getContext()).appInterface;
        BusinessHandler.dispatchReply(app, request, result, null);
    }

    /**
     * An offline file offered to this account (TransService.ReqOffFilePack, sub-command 3): where
     * to fetch it and the message it came with.
     */
    public class OffLineFileInfo {
        /**
         * OffLineFileInfo is not static, so an instance is created through a receiver. Every field
         * is final and set once in the constructor.
         */
        public final byte subCmd;
        /** The uploader of the file. */
        public final long senderUin;
        /** The key the file server wants, in hex. */
        public final String rkey;
        /** The file server's address as a packed integer. */
        public final long serverIp;
        /** Time (seconds) and seq of the message that offered the file. */
        public final long time;
        public final short seq;
        public final long fileSize;
        public final String fileName;

        public OffLineFileInfo(byte subCmd, long senderUin, String rkey, long serverIp, long time, short seq, long fileSize, String fileName) {
            this.subCmd = subCmd;
            this.senderUin = senderUin;
            this.rkey = rkey;
            this.serverIp = serverIp;
            this.time = time;
            this.seq = seq;
            this.fileSize = fileSize;
            this.fileName = fileName;
        }
    }
}
