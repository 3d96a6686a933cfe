/*
 * Record of a sender lFromUin at tag 0, two ints tTimeStamp and iMsgType at tags 1 and 2, and a
 * map from String to byte arrays at tag 3. The map is decoded through a static template that is
 * created on the first readFrom and shared by all instances.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class SvcMsgInfo
  extends JceStruct
{
  /**
   * Decoding template only; writeTo never reads it.
   */
  static Map<String, byte[]> cache_msgByteInfos;
  public long lFromUin = 0L;
  public int tTimeStamp = 0;
  public int iMsgType = 0;
  public Map<String, byte[]> msgByteInfos = null;
  
  public SvcMsgInfo() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lFromUin, 0);
    os.write(this.tTimeStamp, 1);
    os.write(this.iMsgType, 2);
    os.write(this.msgByteInfos, 3);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.lFromUin = is.read(this.lFromUin, 0, false);
    this.tTimeStamp = is.read(this.tTimeStamp, 1, false);
    this.iMsgType = is.read(this.iMsgType, 2, false);
    // The one sample entry exists so the stream can see the key and value types, which erasure
    // hides at runtime.
    if (cache_msgByteInfos == null)
    {
      cache_msgByteInfos = new HashMap<String, byte[]>();
      cache_msgByteInfos.put("", new byte[1]);
    }
    this.msgByteInfos = (Map<String, byte[]>)is.read(cache_msgByteInfos, 3, false);
  }
}
