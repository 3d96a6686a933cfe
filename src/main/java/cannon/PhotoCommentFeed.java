/*
 * Carries a photo comment and its replies over the Jce wire format: writeTo puts the five fields
 * under tags 0 to 4 in declaration order, and readFrom reads them back from the same tags, passing
 * each current value as the fallback with required false.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PhotoCommentFeed extends JceStruct {
    static ArrayList<CommentReply> cache_replylist;

    public String photoid = "";
    public String photourl = "";
    public String comment = "";
    public int replistsize = 0;
    public ArrayList<CommentReply> replylist = null;

    public PhotoCommentFeed() {
    }

    public String getComment() {
        return comment;
    }

    public ArrayList<CommentReply> getReplylist() {
        return replylist;
    }

    public void writeTo(JceOutputStream os) {
        os.write(photoid, 0);
        os.write(photourl, 1);
        os.write(comment, 2);
        os.write(replistsize, 3);
        os.write(replylist, 4);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        photoid = is.read(photoid, 0, false);
        photourl = is.read(photourl, 1, false);
        comment = is.read(comment, 2, false);
        replistsize = is.read(replistsize, 3, false);
        // The prototype list is built once per class and shared by all instances; its one
        // CommentReply only tells the reader which element type to decode.
        if (cache_replylist == null) {
            cache_replylist = new ArrayList<CommentReply>();
            cache_replylist.add(new CommentReply());
        }
        replylist = (ArrayList<CommentReply>) is.read(cache_replylist, 4, false);
    }
}
