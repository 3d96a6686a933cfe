/*
 * Holds the sender, recipient, message id and type of one accost message as public fields; the
 * constructor sets none of them.
 */
package unnamed;

import com.tencent.qq.kddi.app.MessageHandler;

/**
 * An accost message that was fetched and is to be deleted on the server.
 */
public class AccostInfo {

    public long fromMid;
    public long toMid;
    public long msgId;
    public short msgType;

    public AccostInfo(MessageHandler handler) {
    }
}
