/*
 * Serializes one long uin under Jce tag 0 and reads it back as an optional field.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Visitor extends JceStruct {
    public long uin = 0;

    public Visitor() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(uin, 0);
    }

    public void readFrom(JceInputStream is) {
        uin = is.read(uin, 0, false);
    }
}
