/*
 * Record of twelve fields at tags 0 to 11: strings, ints, two booleans and, at tag 8, a list of
 * Mood. writeTo emits them in tag order and readFrom reads them back in the same order. The list
 * is decoded through a static template that is created on the first readFrom and shared across all
 * MoodFeed instances.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MoodFeed extends JceStruct {
    static ArrayList<Mood> cache_replylist;

    public String stringmoodid = "";
    public int type = 0;
    public String mood = "";
    public String cmt = "";
    public boolean isforward = false;
    public String lastfwdcontent = "";
    /**
     * replistsize and cmtnum are separate ints on the wire, and nothing here keeps replistsize
     * equal to the size of replylist.
     */
    public int replistsize = 0;
    public int cmtnum = 0;
    public ArrayList<Mood> replylist = null;
    public int orisum = 0;
    public int likecnt = 0;
    public boolean islike = false;

    public MoodFeed() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(stringmoodid, 0);
        os.write(type, 1);
        os.write(mood, 2);
        os.write(cmt, 3);
        os.write(isforward, 4);
        os.write(lastfwdcontent, 5);
        os.write(replistsize, 6);
        os.write(cmtnum, 7);
        os.write(replylist, 8);
        os.write(orisum, 9);
        os.write(likecnt, 10);
        os.write(islike, 11);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        stringmoodid = is.read(stringmoodid, 0, false);
        type = is.read(type, 1, false);
        mood = is.read(mood, 2, false);
        cmt = is.read(cmt, 3, false);
        isforward = is.read(isforward, 4, false);
        lastfwdcontent = is.read(lastfwdcontent, 5, false);
        replistsize = is.read(replistsize, 6, false);
        cmtnum = is.read(cmtnum, 7, false);
        // The blank Mood in the template tells the stream the element type hidden by erasure.
        if (cache_replylist == null) {
            cache_replylist = new ArrayList<Mood>();
            cache_replylist.add(new Mood());
        }
        replylist = (ArrayList<Mood>) is.read(cache_replylist, 8, false);
        orisum = is.read(orisum, 9, false);
        likecnt = is.read(likecnt, 10, false);
        // Booleans are read optionally too, so a missing tag 11 leaves islike false on a fresh
        // instance.
        islike = is.read(islike, 11, false);
    }
}
