/*
 * Asks for values for several groups at once: a user id at tag 0 and a list of long group codes at
 * tag 1. The single-element prototype list, built on the first read and shared, tells the reader
 * that each element is a long.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestBatchGetGroupFilter
  extends JceStruct
{
  static ArrayList<Long> cache_vGroupCode;
  public long lUin = 0L;
  public ArrayList<Long> vGroupCode = null;

  public SvcRequestBatchGetGroupFilter() {}

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.vGroupCode, 1);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    if (cache_vGroupCode == null)
    {
      cache_vGroupCode = new ArrayList<Long>();
      cache_vGroupCode.add(Long.valueOf(0L));
    }
    this.vGroupCode = (ArrayList<Long>)is.read(cache_vGroupCode, 1, false);
  }
}
