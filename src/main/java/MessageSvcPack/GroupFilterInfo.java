/*
 * Pairs a long group code with a one-byte cOp under tags 0 and 1. SvcRequestBatchSetGroupFilter
 * sends a list of these, one per group.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GroupFilterInfo
  extends JceStruct
{
  public long lGroupCode = 0L;
  public byte cOp = 0;
  
  public GroupFilterInfo() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lGroupCode, 0);
    os.write(this.cOp, 1);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lGroupCode = is.read(this.lGroupCode, 0, false);
    this.cOp = is.read(this.cOp, 1, false);
  }
}
