/*
 * Has the same seven fields and tags 0 to 6 as AccostSvc.Msg, in the same order. It has no field
 * constructor, so callers set the public fields after calling new AccostMsg().
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AccostMsg
  extends JceStruct
{
  public short shMsgType = 0;
  public long uMsgID = 0L;
  public long lFromMID = 0L;
  public long lToMID = 0L;
  public int iMsgTime = 0;
  public int eAccostType = 0;
  /**
   * Raw message bytes at tag 6, null until assigned or decoded.
   */
  public byte[] strMsg = null;
  
  public AccostMsg() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.shMsgType, 0);
    os.write(this.uMsgID, 1);
    os.write(this.lFromMID, 2);
    os.write(this.lToMID, 3);
    os.write(this.iMsgTime, 4);
    os.write(this.eAccostType, 5);
    os.write(this.strMsg, 6);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // Reads run in tag order from 0 to 6, matching writeTo. Each numeric field keeps its value
    // when its tag is absent.
    this.shMsgType = is.read(this.shMsgType, 0, false);
    this.uMsgID = is.read(this.uMsgID, 1, false);
    this.lFromMID = is.read(this.lFromMID, 2, false);
    this.lToMID = is.read(this.lToMID, 3, false);
    this.iMsgTime = is.read(this.iMsgTime, 4, false);
    this.eAccostType = is.read(this.eAccostType, 5, false);
    this.strMsg = is.read(this.strMsg, 6, false);
  }
}
