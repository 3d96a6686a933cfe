/*
 * Pairs a troop's GroupUin on tag 0 with its GroupCode on tag 1 for JCE encoding; a tag missing on
 * read keeps the field's current value.
 */
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stTroopNum extends JceStruct {
    public long GroupUin = 0;
    public long GroupCode = 0;

    public stTroopNum() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(GroupUin, 0);
        os.write(GroupCode, 1);
    }

    public void readFrom(JceInputStream is) {
        GroupUin = is.read(GroupUin, 0, false);
        GroupCode = is.read(GroupCode, 1, false);
    }
}
