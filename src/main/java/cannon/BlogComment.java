/*
 * Record of blogid (int, tag 0), content (String, tag 1), pubdate (int, tag 2), userid (long, tag
 * 3) and username (String, tag 4); BlogFeed holds a list of them.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BlogComment extends JceStruct {
    public int blogid = 0;
    public String content = "";
    /**
     * This is an int while userid is a long, so the two cannot be swapped without changing their
     * wire types.
     */
    public int pubdate = 0;
    public long userid = 0;
    public String username = "";

    public BlogComment() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(blogid, 0);
        os.write(content, 1);
        os.write(pubdate, 2);
        os.write(userid, 3);
        os.write(username, 4);
    }

    public void readFrom(JceInputStream is) {
        // Optional reads in the tag order of writeTo; missing tags keep their current values.
        blogid = is.read(blogid, 0, false);
        content = is.read(content, 1, false);
        pubdate = is.read(pubdate, 2, false);
        userid = is.read(userid, 3, false);
        username = is.read(username, 4, false);
    }
}
