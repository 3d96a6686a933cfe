/*
 * JCE message of four scalar fields, encoded by writeTo under tags 0 to 3 and decoded by readFrom
 * from the same tags. shType is a short and cValue and cVerifyType are bytes, so values must fit
 * those Java types before they are assigned.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSetRoamMsgAllUser
  extends JceStruct
{
  public long lUin = 0L;
  public short shType = 0;
  public byte cValue = 0;
  public byte cVerifyType = 0;
  
  public SvcRequestSetRoamMsgAllUser() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.shType, 1);
    os.write(this.cValue, 2);
    os.write(this.cVerifyType, 3);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    this.shType = is.read(this.shType, 1, false);
    this.cValue = is.read(this.cValue, 2, false);
    this.cVerifyType = is.read(this.cVerifyType, 3, false);
  }
}
