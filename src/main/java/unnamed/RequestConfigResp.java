/*
 * A plain holder with public fields and no behaviour; the parser fills them in.
 */
package unnamed;

/**
 * The header and payload of a config answer (ConfigParser reads it).
 */
public class RequestConfigResp {

    public short version;
    public short command;
    /** Server time of the answer, in milliseconds. */
    public long timestamp;
    public byte returnCode;
    public byte[] payload;
    public String errMsg;
}
