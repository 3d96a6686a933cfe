/*
 * Record of three ints, pubdate, replycount and replistsize, at tags 0 to 2; MoodFeed holds a list
 * of these.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Mood extends JceStruct {
    public int pubdate = 0;
    public int replycount = 0;
    public int replistsize = 0;

    public Mood() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(pubdate, 0);
        os.write(replycount, 1);
        os.write(replistsize, 2);
    }

    public void readFrom(JceInputStream is) {
        // Reads follow the tags of writeTo, and any missing tag keeps its field's value.
        pubdate = is.read(pubdate, 0, false);
        replycount = is.read(replycount, 1, false);
        replistsize = is.read(replistsize, 2, false);
    }
}
