/*
 * Asks to add the long ids in vBlackListUin at tag 1, with a request header at tag 0. Its layout
 * is identical to ReqDeleteBlackList, so the two can only be told apart by which class is sent.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ReqInsertBlackList
  extends JceStruct
{
  static ReqHeader cache_stHeader;
  static ArrayList<Long> cache_vBlackListUin;
  public ReqHeader stHeader = null;
  public ArrayList<Long> vBlackListUin = null;
  
  public ReqInsertBlackList() {}
  
  public ReqInsertBlackList(ReqHeader stHeader, ArrayList<Long> vBlackListUin)
  {
    this.stHeader = stHeader;
    this.vBlackListUin = vBlackListUin;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stHeader, 0);
    os.write(this.vBlackListUin, 1);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    if (cache_stHeader == null) {
      cache_stHeader = new ReqHeader();
    }
    this.stHeader = (ReqHeader)is.read(cache_stHeader, 0, false);
    // A one-element list of Long serves as the element-type template for the reader. It is built
    // on the first read, shared across instances, and is not the decoded result.
    if (cache_vBlackListUin == null)
    {
      cache_vBlackListUin = new ArrayList<Long>();
      cache_vBlackListUin.add(Long.valueOf(0L));
    }
    this.vBlackListUin = (ArrayList<Long>)is.read(cache_vBlackListUin, 1, false);
  }
}
