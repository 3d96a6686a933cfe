/*
 * Struct with no fields; writeTo and readFrom are empty, so its encoding carries no data.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A position handed over with a located mood (sent as a Serializable extra). */
public final class GPSPoint extends JceStruct {

    public GPSPoint() {
    }

    public void writeTo(JceOutputStream os) {
    }

    public void readFrom(JceInputStream is) {
    }
}
