/*
 * Record of five fields at tags 0 to 4: int nSoftId, strings sSoftName and sLogoUrl, int nScore
 * and string sFileuid. ResGetSoftwaresOnTop carries a list of these records.
 */
package acs;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Software extends JceStruct {
    public int nSoftId = 0;
    public String sSoftName = "";
    public String sLogoUrl = "";
    public int nScore = 0;
    public String sFileuid = "";

    public Software() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(nSoftId, 0);
        os.write(sSoftName, 1);
        os.write(sLogoUrl, 2);
        os.write(nScore, 3);
        os.write(sFileuid, 4);
    }

    public void readFrom(JceInputStream is) {
        // Tags are read in the same order writeTo emits them, and each missing tag keeps the
        // field's current value.
        nSoftId = is.read(nSoftId, 0, false);
        sSoftName = is.read(sSoftName, 1, false);
        sLogoUrl = is.read(sLogoUrl, 2, false);
        nScore = is.read(nScore, 3, false);
        sFileuid = is.read(sFileuid, 4, false);
    }
}
