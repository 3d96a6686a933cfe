/*
 * A common reply header holding a short version, a long id, an int reply code and a result string
 * under tags 0 to 3. Every reply struct in this package except RespClientMsg embeds it at tag 0,
 * so its tag order must match the peer's for eReplyCode and strResult to land correctly.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespHeader
  extends JceStruct
{
  public short shVersion = 0;
  public long lMID = 0L;
  public int eReplyCode = 0;
  /**
   * Starts as an empty string rather than null, so a fresh header never holds null text.
   */
  public String strResult = "";
  
  public RespHeader() {}
  
  public RespHeader(short shVersion, long lMID, int eReplyCode, String strResult)
  {
    this.shVersion = shVersion;
    this.lMID = lMID;
    this.eReplyCode = eReplyCode;
    this.strResult = strResult;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.shVersion, 0);
    os.write(this.lMID, 1);
    os.write(this.eReplyCode, 2);
    os.write(this.strResult, 3);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.shVersion = is.read(this.shVersion, 0, false);
    this.lMID = is.read(this.lMID, 1, false);
    this.eReplyCode = is.read(this.eReplyCode, 2, false);
    this.strResult = is.read(this.strResult, 3, false);
  }
}
