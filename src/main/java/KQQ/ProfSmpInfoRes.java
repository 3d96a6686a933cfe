/*
 * A simple profile record with an id, a nickname, a face number, a sex byte and an age under tags
 * 0 to 4. wFace and wAge are shorts and cSex is a byte, so larger values cannot be stored in them.
 */
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfSmpInfoRes extends JceStruct {
    public long dwUin = 0;
    public String strNick = "";
    public short wFace = 0;
    public byte cSex = 0;
    public short wAge = 0;

    public ProfSmpInfoRes() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(dwUin, 0);
        os.write(strNick, 1);
        os.write(wFace, 2);
        os.write(cSex, 3);
        os.write(wAge, 4);
    }

    public void readFrom(JceInputStream is) {
        dwUin = is.read(dwUin, 0, false);
        strNick = is.read(strNick, 1, false);
        wFace = is.read(wFace, 2, false);
        cSex = is.read(cSex, 3, false);
        wAge = is.read(wAge, 4, false);
    }
}
