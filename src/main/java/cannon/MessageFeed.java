/*
 * One-field struct carrying a String message at tag 0, read back through getMessage.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MessageFeed extends JceStruct {
    public String message = "";

    public MessageFeed() {
    }

    public String getMessage() {
        return message;
    }

    public void writeTo(JceOutputStream os) {
        os.write(message, 0);
    }

    public void readFrom(JceInputStream is) {
        // Without tag 0, message keeps its current text.
        message = is.read(message, 0, false);
    }
}
