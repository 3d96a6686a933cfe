/*
 * Three-field JCE message: writeTo writes lUin, lGroupCode and cOp under tags 0, 1 and 2, and
 * readFrom reads them back optionally, keeping each field's current value when its tag is absent.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSetGroupFilter
  extends JceStruct
{
  public long lUin = 0L;
  public long lGroupCode = 0L;
  public byte cOp = 0;
  
  public SvcRequestSetGroupFilter() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.lGroupCode, 1);
    os.write(this.cOp, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    this.lGroupCode = is.read(this.lGroupCode, 1, false);
    this.cOp = is.read(this.cOp, 2, false);
  }
}
