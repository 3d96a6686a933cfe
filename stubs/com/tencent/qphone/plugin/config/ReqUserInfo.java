// Stand-in for the maker's service SDK (not served by any registry): plugin config protocol struct.
package com.tencent.qphone.plugin.config;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ReqUserInfo extends JceStruct {
    static GPS cache_stGps;
    static ArrayList<Object> cache_vCells;
    static ArrayList<Object> cache_vMacs;

    public byte cType = 0;
    public GPS stGps = null;
    public String strAuthName = "";
    public String strAuthPassword = "";
    public ArrayList<Object> vCells = null;
    public ArrayList<Object> vMacs = null;

    public ReqUserInfo() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(cType, 0);
        os.write(stGps, 1);
        os.write(strAuthName, 2);
        os.write(strAuthPassword, 3);
        os.write(vCells, 4);
        os.write(vMacs, 5);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        cType = is.read(cType, 0, false);
        if (cache_stGps == null) {
            cache_stGps = new GPS();
        }
        stGps = (GPS) is.read(cache_stGps, 1, false);
        strAuthName = is.read(strAuthName, 2, false);
        strAuthPassword = is.read(strAuthPassword, 3, false);
        if (cache_vCells == null) {
            cache_vCells = new ArrayList<Object>();
        }
        vCells = (ArrayList<Object>) is.read(cache_vCells, 4, false);
        if (cache_vMacs == null) {
            cache_vMacs = new ArrayList<Object>();
        }
        vMacs = (ArrayList<Object>) is.read(cache_vMacs, 5, false);
    }
}
