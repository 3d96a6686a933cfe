/*
 * Sets values for several groups in one request, with a user id at tag 0 and a list of
 * GroupFilterInfo at tag 1, each entry carrying its own group code and cOp.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestBatchSetGroupFilter
  extends JceStruct
{
  static ArrayList<GroupFilterInfo> cache_vGroupFilterInfo;
  public long lUin = 0L;
  public ArrayList<GroupFilterInfo> vGroupFilterInfo = null;

  public SvcRequestBatchSetGroupFilter() {}

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.vGroupFilterInfo, 1);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    // The prototype holds one empty GroupFilterInfo so the reader decodes each list element as
    // that type. It is built once on the first read and shared by all instances.
    if (cache_vGroupFilterInfo == null)
    {
      cache_vGroupFilterInfo = new ArrayList<GroupFilterInfo>();
      cache_vGroupFilterInfo.add(new GroupFilterInfo());
    }
    this.vGroupFilterInfo = (ArrayList<GroupFilterInfo>)is.read(cache_vGroupFilterInfo, 1, false);
  }
}
