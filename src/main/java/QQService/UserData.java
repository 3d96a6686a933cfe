/*
 * One-field struct carrying a long lNextMid at tag 0; both list responses embed it at tag 1.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserData
  extends JceStruct
{
  public long lNextMid = 0L;
  
  public UserData() {}
  
  public long getLNextMid()
  {
    return this.lNextMid;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lNextMid, 0);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // Optional read: a fresh instance decoded without tag 0 reports lNextMid 0 from getLNextMid.
    this.lNextMid = is.read(this.lNextMid, 0, false);
  }
}
