/*
 * Single-field struct with an int svrcode at tag 0, encoded and decoded with that one tag.
 */
package acs;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ResHeader extends JceStruct {
    public int svrcode = 0;

    public ResHeader() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(svrcode, 0);
    }

    public void readFrom(JceInputStream is) {
        // Optional read: a missing tag 0 keeps svrcode, which is 0 on a fresh instance.
        svrcode = is.read(svrcode, 0, false);
    }
}
