/*
 * JCE response holding a reply code at tag 0 and a list of GroupFilterInfo at tag 1. readFrom
 * reads the reply code directly and decodes the list by passing a prototype list to the stream.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseBatchGetGroupFilter
  extends JceStruct
{
  /**
   * Prototype list shared by all instances and built once, on the first readFrom; its single
   * element tells the stream which element type to decode.
   */
  static ArrayList<GroupFilterInfo> cache_vGroupFilterInfo;
  public byte cReplyCode = 0;
  public ArrayList<GroupFilterInfo> vGroupFilterInfo = null;
  
  public SvcResponseBatchGetGroupFilter() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cReplyCode, 0);
    os.write(this.vGroupFilterInfo, 1);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.cReplyCode = is.read(this.cReplyCode, 0, false);
    if (cache_vGroupFilterInfo == null)
    {
      cache_vGroupFilterInfo = new ArrayList<GroupFilterInfo>();
      cache_vGroupFilterInfo.add(new GroupFilterInfo());
    }
    this.vGroupFilterInfo = (ArrayList<GroupFilterInfo>)is.read(cache_vGroupFilterInfo, 1, false);
  }
}
