/*
 * Flat message of nine fields at tags 0 to 8: a short ver, a byte type, two longs lUin and
 * lPeerUin, three ints, a byte cVerifyType and an opaque byte array vMsg. writeTo and readFrom
 * walk the tags in the same order, and every read is optional.
 */
package VideoM2MMsg;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoCallMsg extends JceStruct {
    public short ver = 0;
    public byte type = 0;
    public long lUin = 0;
    public long lPeerUin = 0;
    public int uDateTime = 0;
    public byte cVerifyType = 0;
    public int uSeqId = 0;
    public int uSessionId = 0;
    public byte[] vMsg = null;

    public VideoCallMsg() {
    }

    /**
     * Overrides the encoder of JceStruct; each call writes one tagged field.
     */
    public void writeTo(JceOutputStream os) {
        os.write(ver, 0);
        os.write(type, 1);
        os.write(lUin, 2);
        os.write(lPeerUin, 3);
        os.write(uDateTime, 4);
        os.write(cVerifyType, 5);
        os.write(uSeqId, 6);
        os.write(uSessionId, 7);
        os.write(vMsg, 8);
    }

    public void readFrom(JceInputStream is) {
        // A missing tag leaves that field as it was, so a stream holding only tags 0 and 8 decodes
        // with every other field at its current value.
        ver = is.read(ver, 0, false);
        type = is.read(type, 1, false);
        lUin = is.read(lUin, 2, false);
        lPeerUin = is.read(lPeerUin, 3, false);
        uDateTime = is.read(uDateTime, 4, false);
        cVerifyType = is.read(cVerifyType, 5, false);
        uSeqId = is.read(uSeqId, 6, false);
        uSessionId = is.read(uSessionId, 7, false);
        vMsg = is.read(vMsg, 8, false);
    }
}
