/*
 * JCE response with a reply code, a channel byte and a byte array under tags 0, 1 and 2, encoded
 * by writeTo and decoded by readFrom in that same order, with none of the reads required.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseSendVoiceReq
  extends JceStruct
{
  public byte cReplyCode = 0;
  public byte cChannel = 0;
  public byte[] vMsg = null;
  
  public SvcResponseSendVoiceReq() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cReplyCode, 0);
    os.write(this.cChannel, 1);
    os.write(this.vMsg, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.cReplyCode = is.read(this.cReplyCode, 0, false);
    this.cChannel = is.read(this.cChannel, 1, false);
    this.vMsg = is.read(this.vMsg, 2, false);
  }
}
