/*
 * An empty reply structure: writeTo emits nothing and readFrom reads no tags, so it carries no
 * data in either direction.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespClientMsg
  extends JceStruct
{
  
  public RespClientMsg() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
  }
}
