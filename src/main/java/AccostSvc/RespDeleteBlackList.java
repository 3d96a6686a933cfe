/*
 * A reply to a black-list delete that carries only a response header under tag 0. The header
 * prototype is built on the first read and shared by all instances.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespDeleteBlackList
  extends JceStruct
{
  static RespHeader cache_stHeader;
  public RespHeader stHeader = null;
  
  public RespDeleteBlackList() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stHeader, 0);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    if (cache_stHeader == null) {
      cache_stHeader = new RespHeader();
    }
    this.stHeader = (RespHeader)is.read(cache_stHeader, 0, false);
  }
}
