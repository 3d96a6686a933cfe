/*
 * Names a user and a peer by id under tags 0 and 1, plus a one-byte cVerifyType under tag 2. All
 * three fields are primitives, so readFrom needs no prototypes.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestDelRoamMsg
  extends JceStruct
{
  public long lUin = 0L;
  public long lPeerUin = 0L;
  public byte cVerifyType = 0;
  
  public SvcRequestDelRoamMsg() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.lPeerUin, 1);
    os.write(this.cVerifyType, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    this.lPeerUin = is.read(this.lPeerUin, 1, false);
    this.cVerifyType = is.read(this.cVerifyType, 2, false);
  }
}
