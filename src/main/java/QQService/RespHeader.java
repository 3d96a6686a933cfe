/*
 * Single-field struct holding iReplyCode under tag 0, embedded as tag 0 of both the visitor-list
 * and voter-list responses.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespHeader
  extends JceStruct
{
  public int iReplyCode = 0;
  
  public RespHeader() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.iReplyCode, 0);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // Optional read: if tag 0 is missing, iReplyCode keeps its current value.
    this.iReplyCode = is.read(this.iReplyCode, 0, false);
  }
}
