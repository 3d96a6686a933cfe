/*
 * Picture-pack response with the same layout as the file-pack response: an int iReplyCode at tag 0
 * and opaque vBody at tag 1.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespOffPicPack
  extends JceStruct
{
  public int iReplyCode = 0;
  public byte[] vBody = null;
  
  public RespOffPicPack() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.iReplyCode, 0);
    os.write(this.vBody, 1);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // Reading mirrors writeTo tag for tag; changing either tag number breaks decoding of data
    // written with the old number.
    this.iReplyCode = is.read(this.iReplyCode, 0, false);
    this.vBody = is.read(this.vBody, 1, false);
  }
}
