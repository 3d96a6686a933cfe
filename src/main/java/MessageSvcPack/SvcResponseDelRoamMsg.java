/*
 * Single-field JCE response whose reply code travels under tag 0 in both writeTo and readFrom; an
 * absent tag leaves it at 0 on a new instance.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseDelRoamMsg
  extends JceStruct
{
  public byte cReplyCode = 0;
  
  public SvcResponseDelRoamMsg() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cReplyCode, 0);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.cReplyCode = is.read(this.cReplyCode, 0, false);
  }
}
