/*
 * JCE message pairing an int type at tag 0 with a byte payload at tag 1, both used by writeTo and
 * readFrom. ePushType holds a PushType value() number, such as 1 for PUSH_TYPE_VOTE_INCR.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PushCardMsg
  extends JceStruct
{
  public int ePushType = 0;
  public byte[] vPushInfo = null;
  
  public PushCardMsg() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.ePushType, 0);
    os.write(this.vPushInfo, 1);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.ePushType = is.read(this.ePushType, 0, false);
    this.vPushInfo = is.read(this.vPushInfo, 1, false);
  }
}
