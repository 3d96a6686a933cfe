/*
 * Moves one feed entry over the Jce wire format: seven fields go out under tags 0 to 6 in
 * declaration order and come back from the same tags, each optional with its current value as the
 * fallback. feeddata stays raw bytes here, and nothing in this class decodes it.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** One feed: feeddata is a UniAttribute holding the sub-feed under its own name (BlogFeed, MoodFeed, ...). */
public final class QzoneFeed extends JceStruct {
    public byte state = 0;
    public String opname = "";
    public long opuin = 0;
    public int pubdate = 0;
    public String feedname = "";
    public int cert = 0;
    public byte[] feeddata = null;

    public QzoneFeed() {
    }

    public long getOpuin() {
        return opuin;
    }

    public void writeTo(JceOutputStream os) {
        os.write(state, 0);
        os.write(opname, 1);
        os.write(opuin, 2);
        os.write(pubdate, 3);
        os.write(feedname, 4);
        os.write(cert, 5);
        // feeddata is null until it is set or read, and it is written as it stands.
        os.write(feeddata, 6);
    }

    public void readFrom(JceInputStream is) {
        state = is.read(state, 0, false);
        opname = is.read(opname, 1, false);
        opuin = is.read(opuin, 2, false);
        pubdate = is.read(pubdate, 3, false);
        feedname = is.read(feedname, 4, false);
        cert = is.read(cert, 5, false);
        feeddata = is.read(feeddata, 6, false);
    }
}
