/*
 * Describes one troop member on JCE tags 0 to 5: uin, face, age, gender, nick and status. Both
 * directions use the same tag order, and a tag missing on read leaves the field at its current
 * value, which is zero or empty for a fresh instance.
 */
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stTroopMemberInfo extends JceStruct {
    public long MemberUin = 0;
    public short FaceId = 0;
    public byte Age = 0;
    public byte Gender = 0;
    public String Nick = "";
    public byte Status = 0;

    public stTroopMemberInfo() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(MemberUin, 0);
        os.write(FaceId, 1);
        os.write(Age, 2);
        os.write(Gender, 3);
        os.write(Nick, 4);
        os.write(Status, 5);
    }

    public void readFrom(JceInputStream is) {
        MemberUin = is.read(MemberUin, 0, false);
        FaceId = is.read(FaceId, 1, false);
        Age = is.read(Age, 2, false);
        Gender = is.read(Gender, 3, false);
        Nick = is.read(Nick, 4, false);
        Status = is.read(Status, 5, false);
    }
}
