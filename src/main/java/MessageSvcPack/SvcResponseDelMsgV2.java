/*
 * Message with no fields: writeTo emits nothing and readFrom consumes no tags, so its encoding
 * holds no tagged fields.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseDelMsgV2
  extends JceStruct
{
  
  public SvcResponseDelMsgV2() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
  }
}
