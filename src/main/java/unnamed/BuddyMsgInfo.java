/*
 * A plain holder of sender, time and sequence; the constructor sets nothing, so every field starts
 * at zero.
 */
package unnamed;

import com.tencent.qq.kddi.app.MessageHandler;

/**
 * A buddy message that was fetched and is to be deleted on the server.
 */
public class BuddyMsgInfo {

    public long fromUin;
    public int msgTime;
    public short msgSeq;

    public BuddyMsgInfo(MessageHandler handler) {
    }
}
