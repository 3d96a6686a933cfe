/*
 * One user's avatar record: a long uin, two byte values, a long timestamp, an int head id and a
 * download url string, under tags 0 to 5 in that order. writeTo and readFrom list the same tags,
 * which must also match the peer. GetAvatarUrlResp decodes a list of these records.
 */
package AvatarInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserAvatarInfo extends JceStruct {
    public long uin = 0;
    public byte ifUserDefineAvatar = 0;
    public long dwTimestamp = 0;
    public byte ifGetSystemAvatarUrl = 0;
    public int systemHeadID = 0;
    public String downLoadUrl = "";

    public UserAvatarInfo() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(uin, 0);
        os.write(ifUserDefineAvatar, 1);
        os.write(dwTimestamp, 2);
        os.write(ifGetSystemAvatarUrl, 3);
        os.write(systemHeadID, 4);
        os.write(downLoadUrl, 5);
    }

    public void readFrom(JceInputStream is) {
        uin = is.read(uin, 0, false);
        ifUserDefineAvatar = is.read(ifUserDefineAvatar, 1, false);
        dwTimestamp = is.read(dwTimestamp, 2, false);
        ifGetSystemAvatarUrl = is.read(ifGetSystemAvatarUrl, 3, false);
        systemHeadID = is.read(systemHeadID, 4, false);
        downLoadUrl = is.read(downLoadUrl, 5, false);
    }
}
