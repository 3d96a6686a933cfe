/*
 * One fetched message: a sender id, an int time, a short type, a short sequence, raw bytes and a
 * second int time, under tags 0 to 5. uMsgTime and uRealMsgTime are separate fields at tags 1 and
 * 5, so code must pick the one it needs.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcGetMsgInfo
  extends JceStruct
{
  public long lFromUin = 0L;
  public int uMsgTime = 0;
  public short shMsgType = 0;
  public short shMsgSeq = 0;
  /**
   * Raw payload at tag 4, null until set or decoded.
   */
  public byte[] vMsg = null;
  public int uRealMsgTime = 0;
  
  public SvcGetMsgInfo() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lFromUin, 0);
    os.write(this.uMsgTime, 1);
    os.write(this.shMsgType, 2);
    os.write(this.shMsgSeq, 3);
    os.write(this.vMsg, 4);
    os.write(this.uRealMsgTime, 5);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lFromUin = is.read(this.lFromUin, 0, false);
    this.uMsgTime = is.read(this.uMsgTime, 1, false);
    this.shMsgType = is.read(this.shMsgType, 2, false);
    this.shMsgSeq = is.read(this.shMsgSeq, 3, false);
    this.vMsg = is.read(this.vMsg, 4, false);
    this.uRealMsgTime = is.read(this.uRealMsgTime, 5, false);
  }
}
