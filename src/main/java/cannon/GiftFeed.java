/*
 * Record of a byte type at tag 0 and a String content at tag 1; only content has a getter.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GiftFeed extends JceStruct {
    public byte type = 0;
    public String content = "";

    public GiftFeed() {
    }

    public String getContent() {
        return content;
    }

    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        os.write(content, 1);
    }

    public void readFrom(JceInputStream is) {
        // Optional reads: a missing tag keeps that field's current value.
        type = is.read(type, 0, false);
        content = is.read(content, 1, false);
    }
}
