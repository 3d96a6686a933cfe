/*
 * Record of two strings, cmtnick at tag 0 and comment at tag 1, exposed through getters.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CommentFeed extends JceStruct {
    public String cmtnick = "";
    public String comment = "";

    public CommentFeed() {
    }

    public String getCmtnick() {
        return cmtnick;
    }

    public String getComment() {
        return comment;
    }

    public void writeTo(JceOutputStream os) {
        os.write(cmtnick, 0);
        os.write(comment, 1);
    }

    public void readFrom(JceInputStream is) {
        // Optional reads: with tag 1 missing, comment keeps its current text, which is the empty
        // default on a fresh instance.
        cmtnick = is.read(cmtnick, 0, false);
        comment = is.read(comment, 1, false);
    }
}
