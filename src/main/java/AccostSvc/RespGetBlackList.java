/*
 * A reply to a black-list fetch, with a response header at tag 0, a list of long ids at tag 1 and
 * a long lNextMid at tag 2. readFrom decodes in tag order using two lazily built, shared
 * prototypes: one header struct and one single-element list.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class RespGetBlackList
  extends JceStruct
{
  static RespHeader cache_stHeader;
  static ArrayList<Long> cache_vBlackListUin;
  public RespHeader stHeader = null;
  public ArrayList<Long> vBlackListUin = null;
  public long lNextMid = 0L;
  
  public RespGetBlackList() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stHeader, 0);
    os.write(this.vBlackListUin, 1);
    os.write(this.lNextMid, 2);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    if (cache_stHeader == null) {
      cache_stHeader = new RespHeader();
    }
    this.stHeader = (RespHeader)is.read(cache_stHeader, 0, false);
    // The single Long in this prototype list tells the reader the element type of tag 1. The list
    // is created only once, the first time any instance is decoded.
    if (cache_vBlackListUin == null)
    {
      cache_vBlackListUin = new ArrayList<Long>();
      cache_vBlackListUin.add(Long.valueOf(0L));
    }
    this.vBlackListUin = (ArrayList<Long>)is.read(cache_vBlackListUin, 1, false);
    this.lNextMid = is.read(this.lNextMid, 2, false);
  }
}
