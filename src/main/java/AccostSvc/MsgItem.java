/*
 * Pairs a one-byte type code with raw content bytes under tags 0 and 1; RichMsg holds a list of
 * these.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MsgItem
  extends JceStruct
{
  public byte cType = 0;
  /**
   * Null until it is assigned or decoded from tag 1.
   */
  public byte[] MsgContent = null;
  
  public MsgItem() {}
  
  public MsgItem(byte cType, byte[] MsgContent)
  {
    this.cType = cType;
    this.MsgContent = MsgContent;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cType, 0);
    os.write(this.MsgContent, 1);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.cType = is.read(this.cType, 0, false);
    this.MsgContent = is.read(this.MsgContent, 1, false);
  }
}
