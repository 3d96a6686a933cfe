/*
 * Request made of an int cmsType at tag 0 and a long preTime at tag 1, filled through setters and
 * encoded by writeTo.
 */
package acs;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetCooperateCms extends JceStruct {
    public int cmsType = 0;
    /**
     * This is a long, so a value above 2147483647 passed to setPreTime survives encoding
     * unchanged.
     */
    public long preTime = 0;

    public ReqGetCooperateCms() {
    }

    public void setCmsType(int cmsType) {
        this.cmsType = cmsType;
    }

    public void setPreTime(long preTime) {
        this.preTime = preTime;
    }

    public void writeTo(JceOutputStream os) {
        os.write(cmsType, 0);
        os.write(preTime, 1);
    }

    public void readFrom(JceInputStream is) {
        // readFrom mirrors writeTo, so the request can also be decoded using the same tags.
        cmsType = is.read(cmsType, 0, false);
        preTime = is.read(preTime, 1, false);
    }
}
