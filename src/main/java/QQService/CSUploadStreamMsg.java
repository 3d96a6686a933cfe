/*
 * JCE message holding a version, a sequence number and two nested structs, StreamInfo at tag 2 and
 * StreamData at tag 3. readFrom reads the scalars first and then each nested struct through its
 * own static prototype, which is created the first time it is found null.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CSUploadStreamMsg
  extends JceStruct
{
  /**
   * Prototypes shared by every instance, serving only as type templates for the tag 2 and tag 3
   * reads.
   */
  static StreamInfo cache_stStreamInfo;
  static StreamData cache_stStreamData;
  public short shVersion = 0;
  public int iSeq = 0;
  public StreamInfo stStreamInfo = null;
  public StreamData stStreamData = null;
  
  public CSUploadStreamMsg() {}
  
  /**
   * Assigns all four values as given; the nested structs are stored by reference.
   */
  public CSUploadStreamMsg(short shVersion, int iSeq, StreamInfo stStreamInfo, StreamData stStreamData)
  {
    this.shVersion = shVersion;
    this.iSeq = iSeq;
    this.stStreamInfo = stStreamInfo;
    this.stStreamData = stStreamData;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.shVersion, 0);
    os.write(this.iSeq, 1);
    os.write(this.stStreamInfo, 2);
    os.write(this.stStreamData, 3);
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
    if (cache_stStreamData == null) {
      cache_stStreamData = new StreamData();
    }
    this.stStreamData = (StreamData)is.read(cache_stStreamData, 3, false);
  }
}
