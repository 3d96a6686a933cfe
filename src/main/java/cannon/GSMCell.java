/*
 * Field-less struct whose writeTo and readFrom both do nothing, so any two instances encode
 * identically.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A radio cell handed over with a located mood (sent as a Serializable extra). */
public final class GSMCell extends JceStruct {

    public GSMCell() {
    }

    public void writeTo(JceOutputStream os) {
    }

    public void readFrom(JceInputStream is) {
    }
}
