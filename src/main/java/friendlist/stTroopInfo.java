/*
 * Describes one troop with nine fields on JCE tags 0 to 8: uin, type, flag, owner, face, a
 * name-length byte, the name, a code and a memo. writeTo and readFrom walk the tags in the same
 * order, and each read is optional, falling back to the field's current value.
 */
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stTroopInfo extends JceStruct {
    public long GroupUin = 0;
    public byte GroupType = 0;
    public int GroupFlag = 0;
    public long GroupOwnerUin = 0;
    public short GroupFace = 0;
    /**
     * Stored as received; nothing here checks it against the length of strGroupName.
     */
    public byte GroupNameLen = 0;
    public String strGroupName = "";
    public long GroupCode = 0;
    public String strFingerMemo = "";

    public stTroopInfo() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(GroupUin, 0);
        os.write(GroupType, 1);
        os.write(GroupFlag, 2);
        os.write(GroupOwnerUin, 3);
        os.write(GroupFace, 4);
        os.write(GroupNameLen, 5);
        os.write(strGroupName, 6);
        os.write(GroupCode, 7);
        os.write(strFingerMemo, 8);
    }

    public void readFrom(JceInputStream is) {
        GroupUin = is.read(GroupUin, 0, false);
        GroupType = is.read(GroupType, 1, false);
        GroupFlag = is.read(GroupFlag, 2, false);
        GroupOwnerUin = is.read(GroupOwnerUin, 3, false);
        GroupFace = is.read(GroupFace, 4, false);
        GroupNameLen = is.read(GroupNameLen, 5, false);
        strGroupName = is.read(strGroupName, 6, false);
        GroupCode = is.read(GroupCode, 7, false);
        strFingerMemo = is.read(strFingerMemo, 8, false);
    }
}
