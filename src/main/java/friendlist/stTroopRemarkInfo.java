/*
 * Holds one member's uin, nick and remark on JCE tags 0 to 2; GetTroopRemarkResp decodes its list
 * into these, and a tag absent on read keeps the field's current value.
 */
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stTroopRemarkInfo extends JceStruct {
    public long MemberUin = 0;
    public String strNick = "";
    public String strRemark = "";

    public stTroopRemarkInfo() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(MemberUin, 0);
        os.write(strNick, 1);
        os.write(strRemark, 2);
    }

    public void readFrom(JceInputStream is) {
        MemberUin = is.read(MemberUin, 0, false);
        strNick = is.read(strNick, 1, false);
        strRemark = is.read(strRemark, 2, false);
    }
}
