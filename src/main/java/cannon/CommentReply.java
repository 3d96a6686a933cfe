/*
 * Record of uin (long, tag 0), nickname (String, tag 1), content (String, tag 2) and pubdate (int,
 * tag 3). Setters cover uin, content and pubdate, while nickname changes only by direct assignment
 * or through readFrom.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CommentReply extends JceStruct {
    public long uin = 0;
    public String nickname = "";
    public String content = "";
    public int pubdate = 0;

    public CommentReply() {
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPubdate(int pubdate) {
        this.pubdate = pubdate;
    }

    public void writeTo(JceOutputStream os) {
        os.write(uin, 0);
        os.write(nickname, 1);
        os.write(content, 2);
        os.write(pubdate, 3);
    }

    public void readFrom(JceInputStream is) {
        // Reads mirror the tags of writeTo; a stream lacking tag 1 leaves nickname as it was.
        uin = is.read(uin, 0, false);
        nickname = is.read(nickname, 1, false);
        content = is.read(content, 2, false);
        pubdate = is.read(pubdate, 3, false);
    }
}
