/*
 * Declares no fields: writeTo writes nothing and readFrom reads nothing, so a decoded instance
 * holds no data.
 */
package LBSAddrProtocol;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Reply of LBS.AddressService; no field of it is read by the program yet. */
public final class RspGetPositionApi extends JceStruct {

    public RspGetPositionApi() {
    }

    public void writeTo(JceOutputStream os) {
    }

    public void readFrom(JceInputStream is) {
    }
}
