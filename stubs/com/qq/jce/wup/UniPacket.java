// Stand-in for the maker's WUP library (not served by any registry): a request/reply packet of named JCE values.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * Encoded form: version (short, tag 0), request id (int, 1), servant name (2), function name (3)
 * and the attribute body of UniAttribute.encode (byte[], 4).
 */
public class UniPacket extends UniAttribute {
    private short version = 2;
    private int requestId;
    private String servantName = "";
    private String funcName = "";

    public UniPacket() {
    }

    /** true: the packet is marked version 3 instead of 2 (the format is the same). */
    public UniPacket(boolean version3) {
        if (version3) {
            version = 3;
        }
    }

    public short getVersion() {
        return version;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public String getServantName() {
        return servantName;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(version, 0);
        os.write(requestId, 1);
        os.write(servantName, 2);
        os.write(funcName, 3);
        os.write(super.encode(), 4);
        return os.toByteArray();
    }

    /** Throws com.qq.taf.jce.JceDecodeException when the buffer is not an encoded packet. */
    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        is.setServerEncoding(encodeName);
        version = is.read(version, 0, true);
        requestId = is.read(0, 1, true);
        servantName = is.read("", 2, false);
        funcName = is.read("", 3, false);
        byte[] body = is.read(new byte[0], 4, true);
        JceInputStream bodyIs = new JceInputStream(body);
        bodyIs.setServerEncoding(encodeName);
        decodeFrom(bodyIs);
    }
}
