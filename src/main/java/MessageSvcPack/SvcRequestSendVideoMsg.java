/*
 * Five-field JCE message: writeTo emits tags 0 to 4 in field order and readFrom decodes those tags
 * into the same fields. Each read passes the current value as its default and is not required, so
 * an absent numeric tag leaves its field unchanged.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSendVideoMsg
  extends JceStruct
{
  public long lUin = 0L;
  public long lPeerUin = 0L;
  public int uDateTime = 0;
  public byte cVerifyType = 0;
  public byte[] vMsg = null;
  
  public SvcRequestSendVideoMsg() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.lPeerUin, 1);
    os.write(this.uDateTime, 2);
    os.write(this.cVerifyType, 3);
    os.write(this.vMsg, 4);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    this.lPeerUin = is.read(this.lPeerUin, 1, false);
    this.uDateTime = is.read(this.uDateTime, 2, false);
    this.cVerifyType = is.read(this.cVerifyType, 3, false);
    this.vMsg = is.read(this.vMsg, 4, false);
  }
}
