/*
 * Flat header of seven primitive fields at tags 0 through 6: two longs, three ints and two shorts.
 * SCPushStreamMsg and SCRespUploadStreamMsg both embed it and decode it through their static
 * templates.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StreamInfo
  extends JceStruct
{
  /**
   * Each field's Java type fixes its range on the wire; for example, shPackNum and shFlowLayer
   * cannot exceed 32767.
   */
  public long lFromUIN = 0L;
  public long lToUIN = 0L;
  public int iMsgId = 0;
  public int type = 0;
  public int iSendTime = 0;
  public short shPackNum = 0;
  public short shFlowLayer = 0;
  
  public StreamInfo() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lFromUIN, 0);
    os.write(this.lToUIN, 1);
    os.write(this.iMsgId, 2);
    os.write(this.type, 3);
    os.write(this.iSendTime, 4);
    os.write(this.shPackNum, 5);
    os.write(this.shFlowLayer, 6);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // Every read is optional and matched by tag; if the stream holds only tags 0 and 1, the five
    // remaining fields keep their current values.
    this.lFromUIN = is.read(this.lFromUIN, 0, false);
    this.lToUIN = is.read(this.lToUIN, 1, false);
    this.iMsgId = is.read(this.iMsgId, 2, false);
    this.type = is.read(this.type, 3, false);
    this.iSendTime = is.read(this.iSendTime, 4, false);
    this.shPackNum = is.read(this.shPackNum, 5, false);
    this.shFlowLayer = is.read(this.shFlowLayer, 6, false);
  }
}
