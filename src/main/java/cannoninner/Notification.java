/*
 * Serializes a nickname and a raw message byte array under Jce tags 0 and 1; the bytes pass
 * through unchanged and are not decoded here.
 */
package cannoninner;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Notification extends JceStruct {
    public String op_nick = "";
    public byte[] message = null;

    public Notification() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(op_nick, 0);
        os.write(message, 1);
    }

    public void readFrom(JceInputStream is) {
        op_nick = is.read(op_nick, 0, false);
        message = is.read(message, 1, false);
    }
}
