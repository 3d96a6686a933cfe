/*
 * Requests part of the black list, with a header at tag 0, a long lNextMid at tag 1 and an int
 * count iGetNum at tag 2. RespGetBlackList returns a value with the same name under tag 2.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetBlackList
  extends JceStruct
{
  static ReqHeader cache_stHeader;
  public ReqHeader stHeader = null;
  public long lNextMid = 0L;
  public int iGetNum = 0;
  
  public ReqGetBlackList() {}
  
  public ReqGetBlackList(ReqHeader stHeader, long lNextMid, int iGetNum)
  {
    this.stHeader = stHeader;
    this.lNextMid = lNextMid;
    this.iGetNum = iGetNum;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stHeader, 0);
    os.write(this.lNextMid, 1);
    os.write(this.iGetNum, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // The header prototype is created lazily on the first read and then reused by every instance
    // as the type template for tag 0.
    if (cache_stHeader == null) {
      cache_stHeader = new ReqHeader();
    }
    this.stHeader = (ReqHeader)is.read(cache_stHeader, 0, false);
    this.lNextMid = is.read(this.lNextMid, 1, false);
    this.iGetNum = is.read(this.iGetNum, 2, false);
  }
}
