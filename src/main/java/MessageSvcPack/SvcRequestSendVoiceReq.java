/*
 * JCE message carrying two longs and two byte arrays; writeTo encodes them under tags 0 to 3 and
 * readFrom reads the same tags with none required, so the tag numbers must match across both
 * methods.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSendVoiceReq
  extends JceStruct
{
  public long lUin = 0L;
  public long lPeerUin = 0L;
  public byte[] vIMsg = null;
  public byte[] vFtnMsg = null;
  
  public SvcRequestSendVoiceReq() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.lPeerUin, 1);
    os.write(this.vIMsg, 2);
    os.write(this.vFtnMsg, 3);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    this.lPeerUin = is.read(this.lPeerUin, 1, false);
    this.vIMsg = is.read(this.vIMsg, 2, false);
    this.vFtnMsg = is.read(this.vFtnMsg, 3, false);
  }
}
