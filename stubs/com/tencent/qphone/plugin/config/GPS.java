// Stand-in for the maker's service SDK (not served by any registry): plugin config protocol struct.
package com.tencent.qphone.plugin.config;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GPS extends JceStruct {

    public GPS() {
    }

    public void writeTo(JceOutputStream os) {
    }

    public void readFrom(JceInputStream is) {
    }
}
