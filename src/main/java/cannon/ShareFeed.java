/*
 * Serializes a single summary string under Jce tag 0 and reads it back as optional, keeping the
 * current value when the tag is absent.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ShareFeed extends JceStruct {
    public String summary = "";

    public ShareFeed() {
    }

    public String getSummary() {
        return summary;
    }

    public void writeTo(JceOutputStream os) {
        os.write(summary, 0);
    }

    public void readFrom(JceInputStream is) {
        summary = is.read(summary, 0, false);
    }
}
