/*
 * JCE message holding a version, a sequence number, a nested StreamInfo, a pack sequence and a key
 * at tags 0 to 4. It can be built through either constructor, and readFrom decodes the nested
 * struct by handing the stream a shared StreamInfo prototype.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CSRespPushStreamMsg
  extends JceStruct
{
  /**
   * Created once, on the first readFrom, and shared by all instances; it is used only as the
   * template for the tag 2 read.
   */
  static StreamInfo cache_stStreamInfo;
  public short shVersion = 0;
  public int iSeq = 0;
  public StreamInfo stStreamInfo = null;
  public short shPackSeq = 0;
  public long lKey = 0L;
  
  public CSRespPushStreamMsg() {}
  
  /**
   * Stores the given values directly without checking them; stStreamInfo is kept by reference.
   */
  public CSRespPushStreamMsg(short shVersion, int iSeq, StreamInfo stStreamInfo, short shPackSeq, long lKey)
  {
    this.shVersion = shVersion;
    this.iSeq = iSeq;
    this.stStreamInfo = stStreamInfo;
    this.shPackSeq = shPackSeq;
    this.lKey = lKey;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.shVersion, 0);
    os.write(this.iSeq, 1);
    os.write(this.stStreamInfo, 2);
    os.write(this.shPackSeq, 3);
    os.write(this.lKey, 4);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.shVersion = is.read(this.shVersion, 0, false);
    this.iSeq = is.read(this.iSeq, 1, false);
    if (cache_stStreamInfo == null) {
      cache_stStreamInfo = new StreamInfo();
    }
    this.stStreamInfo = (StreamInfo)is.read(cache_stStreamInfo, 2, false);
    this.shPackSeq = is.read(this.shPackSeq, 3, false);
    this.lKey = is.read(this.lKey, 4, false);
  }
}
