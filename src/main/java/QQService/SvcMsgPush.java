/*
 * Envelope holding a single list of SvcMsgInfo records at tag 0. readFrom decodes each record
 * through the list template, and each record in turn uses the map template of SvcMsgInfo.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcMsgPush
  extends JceStruct
{
  static ArrayList<SvcMsgInfo> cache_vecMsgInfos;
  public ArrayList<SvcMsgInfo> vecMsgInfos = null;
  
  public SvcMsgPush() {}
  
  public ArrayList<SvcMsgInfo> getVecMsgInfos()
  {
    return this.vecMsgInfos;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.vecMsgInfos, 0);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    // Erasure hides the element type, so the template list carries one blank SvcMsgInfo; it is
    // built once and shared by all instances.
    if (cache_vecMsgInfos == null)
    {
      cache_vecMsgInfos = new ArrayList<SvcMsgInfo>();
      cache_vecMsgInfos.add(new SvcMsgInfo());
    }
    this.vecMsgInfos = (ArrayList<SvcMsgInfo>)is.read(cache_vecMsgInfos, 0, false);
  }
}
