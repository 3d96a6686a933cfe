/*
 * JCE struct of five fields written by writeTo under tags 0 to 4 and read by readFrom from the
 * same tags. uSrcUin, uDstUin and utime are longs while uMsgType is an int, so the peer's encoding
 * must use matching widths for each tag.
 */
package PushAdMsg;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdMsgInfo extends JceStruct {
    public long uSrcUin = 0;
    public long uDstUin = 0;
    public int uMsgType = 0;
    public long utime = 0;
    public String strMsgContent = "";

    public AdMsgInfo() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(uSrcUin, 0);
        os.write(uDstUin, 1);
        os.write(uMsgType, 2);
        os.write(utime, 3);
        os.write(strMsgContent, 4);
    }

    public void readFrom(JceInputStream is) {
        uSrcUin = is.read(uSrcUin, 0, false);
        uDstUin = is.read(uDstUin, 1, false);
        uMsgType = is.read(uMsgType, 2, false);
        utime = is.read(utime, 3, false);
        strMsgContent = is.read(strMsgContent, 4, false);
    }
}
