/*
 * Record of a long iTagId at tag 0, a byte bType at tag 1 and a String strContent at tag 2,
 * encoded and decoded with matching tags.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TagInfo
  extends JceStruct
{
  public long iTagId = 0L;
  public byte bType = 0;
  /**
   * Starts as the empty default, and an absent tag 2 on read keeps whatever value is already
   * there.
   */
  public String strContent = "";
  
  public TagInfo() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.iTagId, 0);
    os.write(this.bType, 1);
    os.write(this.strContent, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.iTagId = is.read(this.iTagId, 0, false);
    this.bType = is.read(this.bType, 1, false);
    this.strContent = is.read(this.strContent, 2, false);
  }
}
