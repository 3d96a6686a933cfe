/*
 * JCE message with seven fields, including a group card string and message bytes, encoded by
 * writeTo under tags 0 to 6 and decoded by readFrom from those tags. It shares most field names
 * with stGroupMsgRecord, but strGroupCard sits at tag 2 and pushes vMsg, uMsgTime, cGroupType and
 * lsMsgSeq to tags 3 to 6. The two layouts therefore put the same fields under different tags and
 * cannot decode each other's bytes.
 */
package PushNotifyPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RequestPushGroupMsg extends JceStruct {
    public long lGroupCode = 0;
    public long lSendUin = 0;
    public String strGroupCard = "";
    public byte[] vMsg = null;
    public int uMsgTime = 0;
    public byte cGroupType = 0;
    public long lsMsgSeq = 0;

    public RequestPushGroupMsg() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(lGroupCode, 0);
        os.write(lSendUin, 1);
        os.write(strGroupCard, 2);
        os.write(vMsg, 3);
        os.write(uMsgTime, 4);
        os.write(cGroupType, 5);
        os.write(lsMsgSeq, 6);
    }

    public void readFrom(JceInputStream is) {
        lGroupCode = is.read(lGroupCode, 0, false);
        lSendUin = is.read(lSendUin, 1, false);
        strGroupCard = is.read(strGroupCard, 2, false);
        vMsg = is.read(vMsg, 3, false);
        uMsgTime = is.read(uMsgTime, 4, false);
        cGroupType = is.read(cGroupType, 5, false);
        lsMsgSeq = is.read(lsMsgSeq, 6, false);
    }
}
