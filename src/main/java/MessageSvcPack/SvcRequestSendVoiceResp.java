/*
 * Four fields serialized through JCE, with writeTo using tags 0 to 3 and readFrom decoding the
 * same tags optionally. Unlike SvcRequestSendVoiceReq, tag 2 here holds the byte cChannel and tag
 * 3 holds the only byte array.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSendVoiceResp
  extends JceStruct
{
  public long lUin = 0L;
  public long lPeerUin = 0L;
  public byte cChannel = 0;
  public byte[] vMsg = null;
  
  public SvcRequestSendVoiceResp() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.lPeerUin, 1);
    os.write(this.cChannel, 2);
    os.write(this.vMsg, 3);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    this.lPeerUin = is.read(this.lPeerUin, 1, false);
    this.cChannel = is.read(this.cChannel, 2, false);
    this.vMsg = is.read(this.vMsg, 3, false);
  }
}
