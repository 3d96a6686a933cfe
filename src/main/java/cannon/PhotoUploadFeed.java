/*
 * Carries up to three photos as id and url pairs, plus their replies, over the Jce wire format:
 * writeTo puts the eight fields under tags 0 to 7 in declaration order, and readFrom reads them
 * back from the same tags, each optional with its current value as the fallback.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PhotoUploadFeed extends JceStruct {
    static ArrayList<CommentReply> cache_replylist;

    public String photoid = "";
    public String photourl = "";
    public String photoid2 = "";
    public String photourl2 = "";
    public String photoid3 = "";
    public String photourl3 = "";
    public int replistsize = 0;
    public ArrayList<CommentReply> replylist = null;

    public PhotoUploadFeed() {
    }

    public ArrayList<CommentReply> getReplylist() {
        return replylist;
    }

    public void writeTo(JceOutputStream os) {
        os.write(photoid, 0);
        os.write(photourl, 1);
        os.write(photoid2, 2);
        os.write(photourl2, 3);
        os.write(photoid3, 4);
        os.write(photourl3, 5);
        // replistsize travels as its own field; nothing in this class sets it from replylist, so
        // the two can differ.
        os.write(replistsize, 6);
        os.write(replylist, 7);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        photoid = is.read(photoid, 0, false);
        photourl = is.read(photourl, 1, false);
        photoid2 = is.read(photoid2, 2, false);
        photourl2 = is.read(photourl2, 3, false);
        photoid3 = is.read(photoid3, 4, false);
        photourl3 = is.read(photourl3, 5, false);
        replistsize = is.read(replistsize, 6, false);
        // The same lazily built, class-wide one-element prototype as in PhotoCommentFeed, here
        // read from tag 7 rather than 4.
        if (cache_replylist == null) {
            cache_replylist = new ArrayList<CommentReply>();
            cache_replylist.add(new CommentReply());
        }
        replylist = (ArrayList<CommentReply>) is.read(cache_replylist, 7, false);
    }
}
