/*
 * JCE request of five fields, the last of them the byte array vA2, encoded by writeTo under tags 0
 * to 4 and decoded by readFrom from the same tags with none required. A numeric tag absent from
 * the input keeps its field's current value.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetSign
  extends JceStruct
{
  public long lUIN = 0L;
  public int uSSOVer = 0;
  public int uAppID = 0;
  public byte cA2Type = 0;
  public byte[] vA2 = null;
  
  public ReqGetSign() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUIN, 0);
    os.write(this.uSSOVer, 1);
    os.write(this.uAppID, 2);
    os.write(this.cA2Type, 3);
    os.write(this.vA2, 4);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUIN = is.read(this.lUIN, 0, false);
    this.uSSOVer = is.read(this.uSSOVer, 1, false);
    this.uAppID = is.read(this.uAppID, 2, false);
    this.cA2Type = is.read(this.cA2Type, 3, false);
    this.vA2 = is.read(this.vA2, 4, false);
  }
}
