/*
 * Names one message to delete by sender id, an int time and a short sequence under tags 0 to 2.
 * SvcRequestDelMsgV2 sends a list of these at tag 1.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcDelMsgInfo
  extends JceStruct
{
  public long lFromUin = 0L;
  public int uMsgTime = 0;
  public short shMsgSeq = 0;
  
  public SvcDelMsgInfo() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lFromUin, 0);
    os.write(this.uMsgTime, 1);
    os.write(this.shMsgSeq, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lFromUin = is.read(this.lFromUin, 0, false);
    this.uMsgTime = is.read(this.uMsgTime, 1, false);
    this.shMsgSeq = is.read(this.shMsgSeq, 2, false);
  }
}
