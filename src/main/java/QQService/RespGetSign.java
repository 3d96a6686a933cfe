/*
 * Response holding an int iReplyCode at tag 0 and two byte arrays, vKey and vSign, at tags 1 and
 * 2; readFrom mirrors writeTo tag for tag.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespGetSign
  extends JceStruct
{
  public int iReplyCode = 0;
  public byte[] vKey = null;
  public byte[] vSign = null;
  
  public RespGetSign() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.iReplyCode, 0);
    os.write(this.vKey, 1);
    os.write(this.vSign, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // All three fields are optional on read, so a stream carrying only tag 0 still decodes,
    // leaving vKey and vSign null on a fresh instance.
    this.iReplyCode = is.read(this.iReplyCode, 0, false);
    this.vKey = is.read(this.vKey, 1, false);
    this.vSign = is.read(this.vSign, 2, false);
  }
}
