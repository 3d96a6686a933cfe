/*
 * Creates the right processor for each kind of chat or profile transfer, records it in a shared
 * map and starts it. Callers then look up the transfer's FileMsg or status by the same key. The
 * constructor gives BaseTransProcessor the app, which the chat processors read in their own
 * constructors, so a controller must exist before any of them is built. Entries are never removed,
 * so a finished transfer can still be looked up.
 */
package com.tencent.qq.kddi.transfile;

import com.tencent.common.app.AccountSession;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.transfile.group.GroupTransFileProcessor;
import com.tencent.qq.kddi.utils.httputils.IProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the file transfers of the chats and the profile screens and keeps them, by the peer uin
 * followed by the message id, so their state can be asked for while the app runs.
 */
public class TransFileController {

    /** The transfers by peer uin + message id (a finished one stays). */
    public final Map<String, IProcessor> processorMap = new ConcurrentHashMap<String, IProcessor>();

    /** The same map, under the name the stream code uses. */
    public final Map<String, IProcessor> processors = this.processorMap;

    private final QQAppInterface app;

    public TransFileController(QQAppInterface app) {
        this.app = app;
        // The chat processors read this static app in their constructors, so a processor built
        // before this runs has no communicator and no account.
        BaseTransProcessor.setApp(app);
    }

    /**
     * The key is the two values joined as text. Example: uin "12345" and id 67 give "1234567".
     */
    public final IProcessor findProcessor(String uin, long id) {
        return this.processorMap.get(uin + id);
    }

    /** The FileMsg of the transfer of message id with uin, or null when there is none. */
    public final FileMsg getTransRecord(String uin, long id) {
        IProcessor p = findProcessor(uin, id);
        // Any other kind of IProcessor in the map gives null, just as a missing entry does.
        return p instanceof BaseTransProcessor ? ((BaseTransProcessor) p).getFileMsg() : null;
    }

    /** The FileMsg status of that transfer, -1 when there is none. */
    public final int getTransStatus(String uin, long id) {
        FileMsg msg = getTransRecord(uin, id);
        return msg == null ? -1 : msg.status;
    }

    private void start(String uin, long id, CommenTransFileProcessor processor) {
        // The id is set before the processor is stored and started, so every status update,
        // including the first, carries the message id.
        processor.getFileMsg().id = id;
        // A second transfer for the same uin and id replaces the first in the map; the first one
        // keeps running.
        this.processorMap.put(uin + id, processor);
        processor.start();
    }

    /**
     * Sends a file (fileType 1 a picture, 2 a voice message) of chat message id to a buddy (chat
     * type 0).
     */
    public final void sendFileMessage(String uin, String filePath, long id, int fileType, long fileSize, boolean bSend) {
        BuddyTransfileProcessor processor = new BuddyTransfileProcessor(uin, filePath, bSend);
        processor.setFileType(fileType);
        processor.setFileId(id);
        start(uin, id, processor);
    }

    /** Sends a file of chat message id to a troop (chat type 1). */
    public final void sendBuddyTransFile(String uin, String filePath, long id, int fileType, boolean bSend) {
        // Troop transfers always use chat type 1 here. Discussions go through sendTransFileAlt
        // with their own chat type.
        start(uin, id, new GroupTransFileProcessor(uin, 1, filePath, fileType, bSend));
    }

    /** Sends a file of chat message id to someone nearby (chat type 1001). */
    public final void sendTransFile(String uin, int chatType, String filePath, String targetPath, long id, int fileType,
            boolean bSend) {
        LbsTransfileProcessor processor = new LbsTransfileProcessor(uin, chatType, filePath, fileType, bSend);
        // For an upload, onSent overwrites this value if the server's answer has a body.
        processor.getFileMsg().setTargetPath(targetPath);
        start(uin, id, processor);
    }

    /** Sends a file of chat message id to a discussion (chat type 2000). */
    public final void sendTransFileAlt(String uin, int chatType, String filePath, String targetPath, long id,
            int fileType, boolean bSend) {
        GroupTransFileProcessor processor = new GroupTransFileProcessor(uin, chatType, filePath, fileType, bSend);
        processor.getFileMsg().setTargetPath(targetPath);
        start(uin, id, processor);
    }

    /**
     * Downloads the profile picture with file key key at scale to filePath; the transfer is kept
     * under uin + key.
     */
    public final IProcessor download(String uin, String filePath, String key, short scale, int type) {
        PortraitTransfileProcessor processor = new PortraitTransfileProcessor(this.app.getHttpCommunicator(), uin,
                filePath, key, scale, type);
        // Keyed by uin + file key, not by a message id, so findProcessor with an id does not find
        // it; callers use the returned processor or look up the map directly.
        this.processorMap.put(uin + key, processor);
        processor.start();
        return processor;
    }

    /** download for the account of the session. */
    public final IProcessor createTransProcessor(AccountSession session, String filePath, String key, short scale,
            int type) {
        return download(this.app.getCurrentAccountUin(), filePath, key, scale, type);
    }

    /** Uploads filePath as the portrait of uin, at scale. */
    public final IProcessor uploadAvatar(String uin, String filePath, byte scale) {
        PortraitTransfileProcessor processor = new PortraitTransfileProcessor(this.app.getHttpCommunicator(), uin,
                filePath, scale);
        // Keyed by uin + file path, so each new upload of the same file replaces the earlier map
        // entry.
        this.processorMap.put(uin + filePath, processor);
        processor.start();
        return processor;
    }
}
