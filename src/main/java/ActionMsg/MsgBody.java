/*
 * Two strings under tags 0 and 1, msg and action, both starting as empty strings rather than null.
 */
package ActionMsg;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A message text with the action it carries; stored hex-encoded in a message record. */
public final class MsgBody extends JceStruct {
    public String msg = "";
    public String action = "";

    public MsgBody() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(msg, 0);
        os.write(action, 1);
    }

    /**
     * Reads in the same tag order that writeTo uses, msg first and then action.
     */
    public void readFrom(JceInputStream is) {
        msg = is.read(msg, 0, false);
        action = is.read(action, 1, false);
    }
}
