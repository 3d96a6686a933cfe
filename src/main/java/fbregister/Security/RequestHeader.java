/*
 * Holds the nine header fields of a registration request, each bound to a fixed JCE tag from 0 to
 * 8. writeTo emits them in tag order and readFrom reads the same tags, so the tag numbers are the
 * wire contract and must stay in step with each other and with the peer. The no-argument
 * constructor leaves every field at zero or the empty string; the other sets all nine at once.
 */
package fbregister.Security;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** The header of the registration requests (FBRegisterService). */
public final class RequestHeader
  extends JceStruct
{
  public int iVersion = 0;
  public int iCmd = 0;
  public int iSeq = 0;
  public int iSsoSeq = 0;
  public String sUin = "";
  public int iAppId = 0;
  public String sAppId = "";
  public String sClientVersion = "";
  public int iReserved = 0;

  public RequestHeader() {}

  public RequestHeader(int iVersion, int iCmd, int iSeq, int iSsoSeq, String sUin, int iAppId, String sAppId, String sClientVersion, int iReserved)
  {
    this.iVersion = iVersion;
    this.iCmd = iCmd;
    this.iSeq = iSeq;
    this.iSsoSeq = iSsoSeq;
    this.sUin = sUin;
    this.iAppId = iAppId;
    this.sAppId = sAppId;
    this.sClientVersion = sClientVersion;
    this.iReserved = iReserved;
  }

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.iVersion, 0);
    os.write(this.iCmd, 1);
    os.write(this.iSeq, 2);
    os.write(this.iSsoSeq, 3);
    os.write(this.sUin, 4);
    os.write(this.iAppId, 5);
    os.write(this.sAppId, 6);
    os.write(this.sClientVersion, 7);
    os.write(this.iReserved, 8);
  }

  @Override
  public void readFrom(JceInputStream is)
  {
    this.iVersion = is.read(this.iVersion, 0, false);
    this.iCmd = is.read(this.iCmd, 1, false);
    this.iSeq = is.read(this.iSeq, 2, false);
    this.iSsoSeq = is.read(this.iSsoSeq, 3, false);
    // The string fields are read with readString by tag alone, unlike the ints, which pass their
    // current value as the default.
    this.sUin = is.readString(4, false);
    this.iAppId = is.read(this.iAppId, 5, false);
    this.sAppId = is.readString(6, false);
    this.sClientVersion = is.readString(7, false);
    this.iReserved = is.read(this.iReserved, 8, false);
  }
}
