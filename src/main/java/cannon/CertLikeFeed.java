/*
 * Struct with no fields: writeTo emits nothing and readFrom consumes nothing, so every instance
 * encodes the same way.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CertLikeFeed extends JceStruct {

    public CertLikeFeed() {
    }

    public void writeTo(JceOutputStream os) {
    }

    public void readFrom(JceInputStream is) {
    }
}
