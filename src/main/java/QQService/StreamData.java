/*
 * Chunk holding a short shPackSeq at tag 0 and the raw bytes vData at tag 1; SCPushStreamMsg
 * embeds it at tag 1.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StreamData
  extends JceStruct
{
  public short shPackSeq = 0;
  public byte[] vData = null;
  
  public StreamData() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.shPackSeq, 0);
    os.write(this.vData, 1);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // Tags are read in the same order writeTo emits them; a fresh instance with both tags missing
    // keeps shPackSeq 0 and vData null.
    this.shPackSeq = is.read(this.shPackSeq, 0, false);
    this.vData = is.read(this.vData, 1, false);
  }
}
