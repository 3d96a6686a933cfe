/*
 * A common request header with a short version, a long id and an int app id under tags 0 to 2. It
 * has no field constructor, so callers set the public fields after calling new ReqHeader().
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqHeader
  extends JceStruct
{
  public short shVersion = 0;
  public long lMID = 0L;
  public int iAppID = 0;
  
  public ReqHeader() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.shVersion, 0);
    os.write(this.lMID, 1);
    os.write(this.iAppID, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.shVersion = is.read(this.shVersion, 0, false);
    this.lMID = is.read(this.lMID, 1, false);
    this.iAppID = is.read(this.iAppID, 2, false);
  }
}
