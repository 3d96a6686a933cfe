/*
 * Uses the same two-field layout as the file-pack request: lUIN at tag 0 and opaque vBody at tag
 * 1, written and read with identical tag numbers.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqOffPicPack
  extends JceStruct
{
  public long lUIN = 0L;
  public byte[] vBody = null;

  public ReqOffPicPack() {}

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUIN, 0);
    os.write(this.vBody, 1);
  }

  @Override
  public void readFrom(JceInputStream is)
  {
    // Both reads are optional, so a fresh instance decoded from a stream missing both tags ends
    // with lUIN 0 and vBody null.
    this.lUIN = is.read(this.lUIN, 0, false);
    this.vBody = is.read(this.vBody, 1, false);
  }
}
