/*
 * An empty structure with no fields: writeTo and readFrom do nothing, so it adds no data where it
 * is embedded, as in RichMsg at tag 2.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserInfo
  extends JceStruct
{
  
  public UserInfo() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
  }
}
