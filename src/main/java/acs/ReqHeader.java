/*
 * Header made of guid (int, tag 0), qua (String, tag 1), version (int, tag 2) and sid (String, tag
 * 3), each with a setter and encoded in ascending tag order.
 */
package acs;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqHeader extends JceStruct {
    /**
     * This is an int, and it is stored exactly as given to setGuid.
     */
    public int guid = 0;
    public String qua = "";
    public int version = 0;
    public String sid = "";

    public ReqHeader() {
    }

    public void setGuid(int guid) {
        this.guid = guid;
    }

    public void setQua(String qua) {
        this.qua = qua;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void writeTo(JceOutputStream os) {
        os.write(guid, 0);
        os.write(qua, 1);
        os.write(version, 2);
        os.write(sid, 3);
    }

    public void readFrom(JceInputStream is) {
        // Optional reads keep the current values for missing tags, so decoding a stream with only
        // tags 0 and 2 leaves qua and sid at their empty defaults on a fresh instance.
        guid = is.read(guid, 0, false);
        qua = is.read(qua, 1, false);
        version = is.read(version, 2, false);
        sid = is.read(sid, 3, false);
    }
}
