// Stand-in for the maker's service SDK (not served by any registry): plugin config protocol struct.
package com.tencent.qphone.plugin.config;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One plugin of the plugin configuration reply ("ResourceConfig.ClientReq"; the reply packet holds
 * the list under "vecResRespInfo"): its package name and version, how it opens (sResType 0: the
 * entrance url in the browser, 2: a jump action), its name, description and icon url, its config
 * (XML holding the pluginEntranceUrl), whether it is listed at the top (cHot > 0) and whether it is
 * listed at all (cState 0).
 */
public final class GetResourceRespInfoV2 extends JceStruct {
    public String strPkgName = "";
    public int uiNewVer = 0;
    public short sResType = 0;
    public short sLanType = 0;
    public String strResName = "";
    public String strResDesc = "";
    public String strIconUrl = "";
    public String strResConf = "";
    public byte cHot = 0;
    public byte cState = 0;

    public GetResourceRespInfoV2() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(strPkgName, 0);
        os.write(uiNewVer, 1);
        os.write(sResType, 2);
        os.write(sLanType, 3);
        os.write(strResName, 4);
        os.write(strResDesc, 5);
        os.write(strIconUrl, 6);
        os.write(strResConf, 7);
        os.write(cHot, 8);
        os.write(cState, 9);
    }

    public void readFrom(JceInputStream is) {
        strPkgName = is.read(strPkgName, 0, false);
        uiNewVer = is.read(uiNewVer, 1, false);
        sResType = is.read(sResType, 2, false);
        sLanType = is.read(sLanType, 3, false);
        strResName = is.read(strResName, 4, false);
        strResDesc = is.read(strResDesc, 5, false);
        strIconUrl = is.read(strIconUrl, 6, false);
        strResConf = is.read(strResConf, 7, false);
        cHot = is.read(cHot, 8, false);
        cState = is.read(cState, 9, false);
    }
}
