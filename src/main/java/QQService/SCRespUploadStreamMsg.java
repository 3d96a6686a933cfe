/*
 * Reply pairing a StreamInfo at tag 0 with a short shResetSeq at tag 1; the nested struct is
 * decoded through a static template built once, on the first readFrom.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SCRespUploadStreamMsg
  extends JceStruct
{
  static StreamInfo cache_stStreamInfo;
  public StreamInfo stStreamInfo = null;
  /**
   * This is a short, so only values from -32768 to 32767 can be carried.
   */
  public short shResetSeq = 0;
  
  public SCRespUploadStreamMsg() {}
  
  public StreamInfo getStStreamInfo()
  {
    return this.stStreamInfo;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stStreamInfo, 0);
    os.write(this.shResetSeq, 1);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    if (cache_stStreamInfo == null) {
      cache_stStreamInfo = new StreamInfo();
    }
    this.stStreamInfo = (StreamInfo)is.read(cache_stStreamInfo, 0, false);
    // Optional short read: a missing tag 1 leaves shResetSeq unchanged.
    this.shResetSeq = is.read(this.shResetSeq, 1, false);
  }
}
