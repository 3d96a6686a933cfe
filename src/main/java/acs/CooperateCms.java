/*
 * Record of four strings, title, url, picUrl and androidPackage, at tags 0 to 3;
 * ResGetCooperateCms carries a list of them.
 */
package acs;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CooperateCms extends JceStruct {
    public String title = "";
    public String url = "";
    public String picUrl = "";
    public String androidPackage = "";

    public CooperateCms() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(title, 0);
        os.write(url, 1);
        os.write(picUrl, 2);
        os.write(androidPackage, 3);
    }

    public void readFrom(JceInputStream is) {
        // String reads are optional; a missing tag keeps the field's current text, which is the
        // empty default on a fresh instance.
        title = is.read(title, 0, false);
        url = is.read(url, 1, false);
        picUrl = is.read(picUrl, 2, false);
        androidPackage = is.read(androidPackage, 3, false);
    }
}
