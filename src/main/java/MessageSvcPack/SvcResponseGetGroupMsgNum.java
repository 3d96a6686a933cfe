/*
 * JCE response whose only field is a list of SvcResponseGroupInfo at tag 0; readFrom builds a
 * one-element prototype list once, shared by all instances, so the stream knows which element type
 * to decode.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetGroupMsgNum
  extends JceStruct
{
  static ArrayList<SvcResponseGroupInfo> cache_vGroupInfo;
  public ArrayList<SvcResponseGroupInfo> vGroupInfo = null;
  
  public SvcResponseGetGroupMsgNum() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.vGroupInfo, 0);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    if (cache_vGroupInfo == null)
    {
      cache_vGroupInfo = new ArrayList<SvcResponseGroupInfo>();
      cache_vGroupInfo.add(new SvcResponseGroupInfo());
    }
    this.vGroupInfo = (ArrayList<SvcResponseGroupInfo>)is.read(cache_vGroupInfo, 0, false);
  }
}
