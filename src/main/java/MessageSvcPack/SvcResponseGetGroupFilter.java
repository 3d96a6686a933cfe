/*
 * Field-less JCE message; writeTo and readFrom are both empty, so nothing is encoded or decoded.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseGetGroupFilter
  extends JceStruct
{
  
  public SvcResponseGetGroupFilter() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
  }
}
