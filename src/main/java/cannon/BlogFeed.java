/*
 * Record of blogid and cmtnum (ints at tags 0 and 1) and a list of BlogComment at tag 2. The list
 * is decoded through a static template that is built on the first readFrom and shared by all
 * instances.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class BlogFeed extends JceStruct {
    /**
     * Static decoding template, never touched by writeTo.
     */
    static ArrayList<BlogComment> cache_commnetlist;

    public int blogid = 0;
    /**
     * Sent as its own field; nothing in this class ties it to the size of the comment list.
     */
    public int cmtnum = 0;
    public ArrayList<BlogComment> commnetlist = null;

    public BlogFeed() {
    }

    public int getBlogid() {
        return blogid;
    }

    public void writeTo(JceOutputStream os) {
        os.write(blogid, 0);
        os.write(cmtnum, 1);
        os.write(commnetlist, 2);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        blogid = is.read(blogid, 0, false);
        cmtnum = is.read(cmtnum, 1, false);
        // A single blank BlogComment tells the stream the element type lost to erasure.
        if (cache_commnetlist == null) {
            cache_commnetlist = new ArrayList<BlogComment>();
            cache_commnetlist.add(new BlogComment());
        }
        commnetlist = (ArrayList<BlogComment>) is.read(cache_commnetlist, 2, false);
    }
}
