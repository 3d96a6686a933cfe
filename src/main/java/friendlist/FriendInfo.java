/*
 * Describes one friend entry with thirteen fields bound to JCE tags 0 to 12. writeTo and readFrom
 * walk the tags in the same order. Every read is optional, so a field whose tag is missing keeps
 * the value it had, which for a new instance is zero or the empty string. GetFriendListResp
 * decodes its friend list using an instance of this class as the element template.
 */
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FriendInfo extends JceStruct {
    public long friendUin = 0;
    public byte groupId = 0;
    public short faceId = 0;
    public String remark = "";
    public byte sqqtype = 0;
    public byte status = 0;
    public byte memberLevel = 0;
    public byte isMqqOnLine = 0;
    public byte sqqOnLineState = 0;
    public byte isRemark = 0;
    public byte detalStatusFlag = 0;
    public String sShowName = "";
    public byte isSupportVideo = 0;

    public FriendInfo() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(friendUin, 0);
        os.write(groupId, 1);
        os.write(faceId, 2);
        os.write(remark, 3);
        os.write(sqqtype, 4);
        os.write(status, 5);
        os.write(memberLevel, 6);
        os.write(isMqqOnLine, 7);
        os.write(sqqOnLineState, 8);
        os.write(isRemark, 9);
        os.write(detalStatusFlag, 10);
        os.write(sShowName, 11);
        os.write(isSupportVideo, 12);
    }

    public void readFrom(JceInputStream is) {
        // Passing the field's own value as the default is what lets an absent tag leave it
        // untouched.
        friendUin = is.read(friendUin, 0, false);
        groupId = is.read(groupId, 1, false);
        faceId = is.read(faceId, 2, false);
        remark = is.read(remark, 3, false);
        sqqtype = is.read(sqqtype, 4, false);
        status = is.read(status, 5, false);
        memberLevel = is.read(memberLevel, 6, false);
        isMqqOnLine = is.read(isMqqOnLine, 7, false);
        sqqOnLineState = is.read(sqqOnLineState, 8, false);
        isRemark = is.read(isRemark, 9, false);
        detalStatusFlag = is.read(detalStatusFlag, 10, false);
        sShowName = is.read(sShowName, 11, false);
        isSupportVideo = is.read(isSupportVideo, 12, false);
    }
}
