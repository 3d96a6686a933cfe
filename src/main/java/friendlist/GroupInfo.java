/*
 * Describes one friend group, with its id, name, two friend counts, a sequence byte and a third
 * count, bound to JCE tags 0 to 5 in the order writeTo and readFrom both use. Reads are optional,
 * so a missing tag keeps the field's prior value. GetFriendListResp builds its list of groups from
 * instances of this class.
 */
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GroupInfo extends JceStruct {
    public byte groupId = 0;
    public String groupname = "";
    public int friend_count = 0;
    public int online_friend_count = 0;
    public byte seqid = 0;
    public int sqqOnLine_count = 0;

    public GroupInfo() {
    }

    public int getFriend_count() {
        return friend_count;
    }

    public byte getSeqid() {
        return seqid;
    }

    public int getSqqOnLine_count() {
        return sqqOnLine_count;
    }

    public void writeTo(JceOutputStream os) {
        os.write(groupId, 0);
        os.write(groupname, 1);
        os.write(friend_count, 2);
        os.write(online_friend_count, 3);
        os.write(seqid, 4);
        os.write(sqqOnLine_count, 5);
    }

    public void readFrom(JceInputStream is) {
        groupId = is.read(groupId, 0, false);
        groupname = is.read(groupname, 1, false);
        friend_count = is.read(friend_count, 2, false);
        online_friend_count = is.read(online_friend_count, 3, false);
        seqid = is.read(seqid, 4, false);
        sqqOnLine_count = is.read(sqqOnLine_count, 5, false);
    }
}
