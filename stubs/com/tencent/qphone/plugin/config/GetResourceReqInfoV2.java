// Stand-in for the maker's service SDK (not served by any registry): plugin config protocol struct.
package com.tencent.qphone.plugin.config;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetResourceReqInfoV2 extends JceStruct {
    public String strPkgName = "";
    public int uiCurVer = 0;
    public short sResSubType = 0;
    public short sLanType = 0;
    public byte cState = 0;

    public GetResourceReqInfoV2() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(strPkgName, 0);
        os.write(uiCurVer, 1);
        os.write(sResSubType, 2);
        os.write(sLanType, 3);
        os.write(cState, 4);
    }

    public void readFrom(JceInputStream is) {
        strPkgName = is.read(strPkgName, 0, false);
        uiCurVer = is.read(uiCurVer, 1, false);
        sResSubType = is.read(sResSubType, 2, false);
        sLanType = is.read(sLanType, 3, false);
        cState = is.read(cState, 4, false);
    }
}
