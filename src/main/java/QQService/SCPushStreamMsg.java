/*
 * Combines a StreamInfo header at tag 0, a StreamData chunk at tag 1 and a long lKey at tag 2. The
 * nested structs are decoded through static blank templates that are created on first use and
 * shared by all instances, while lKey is a plain optional long.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SCPushStreamMsg
  extends JceStruct
{
  /**
   * Shared decoding templates, filled lazily by readFrom and never used by writeTo.
   */
  static StreamInfo cache_stStreamInfo;
  static StreamData cache_stStreamData;
  public StreamInfo stStreamInfo = null;
  public StreamData stStreamData = null;
  public long lKey = 0L;
  
  public SCPushStreamMsg() {}
  
  public StreamInfo getStStreamInfo()
  {
    return this.stStreamInfo;
  }
  
  public StreamData getStStreamData()
  {
    return this.stStreamData;
  }
  
  public long getLKey()
  {
    return this.lKey;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stStreamInfo, 0);
    os.write(this.stStreamData, 1);
    os.write(this.lKey, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    if (cache_stStreamInfo == null) {
      cache_stStreamInfo = new StreamInfo();
    }
    this.stStreamInfo = (StreamInfo)is.read(cache_stStreamInfo, 0, false);
    if (cache_stStreamData == null) {
      cache_stStreamData = new StreamData();
    }
    this.stStreamData = (StreamData)is.read(cache_stStreamData, 1, false);
    // Read last to match the order of writeTo; an absent tag 2 keeps lKey at its prior value,
    // which is 0 on a fresh instance.
    this.lKey = is.read(this.lKey, 2, false);
  }
}
