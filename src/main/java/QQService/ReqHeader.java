/*
 * JCE header struct with a short version, an int iRequestId and a long lUIN at tags 0 to 2. It can
 * be filled through the three-argument constructor or by readFrom, which keeps each field's
 * current value when its tag is missing.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqHeader
  extends JceStruct
{
  public short shVersion = 0;
  public int iRequestId = 0;
  public long lUIN = 0L;
  
  public ReqHeader() {}
  
  public ReqHeader(short shVersion, int iRequestId, long lUIN)
  {
    this.shVersion = shVersion;
    this.iRequestId = iRequestId;
    this.lUIN = lUIN;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.shVersion, 0);
    os.write(this.iRequestId, 1);
    os.write(this.lUIN, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.shVersion = is.read(this.shVersion, 0, false);
    this.iRequestId = is.read(this.iRequestId, 1, false);
    this.lUIN = is.read(this.lUIN, 2, false);
  }
}
