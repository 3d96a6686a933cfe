/*
 * One-field struct carrying an int cInt at tag 0.
 */
package acs;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ResCommon extends JceStruct {
    public int cInt = 0;

    public ResCommon() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(cInt, 0);
    }

    public void readFrom(JceInputStream is) {
        // Optional read: without tag 0, cInt keeps its current value.
        cInt = is.read(cInt, 0, false);
    }
}
