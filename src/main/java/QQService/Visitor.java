/*
 * Record of a long lUIN at tag 0, an int iFaceID at tag 1, a byte array vecNick at tag 2 and a
 * FaceInfo struct at tag 3. The nested struct is decoded through a static FaceInfo template
 * created on the first readFrom.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Visitor
  extends JceStruct
{
  static FaceInfo cache_stFace;
  public long lUIN = 0L;
  public int iFaceID = 0;
  public byte[] vecNick = null;
  public FaceInfo stFace = null;
  
  public Visitor() {}
  
  public long getLUIN()
  {
    return this.lUIN;
  }
  
  public int getIFaceID()
  {
    return this.iFaceID;
  }
  
  public byte[] getVecNick()
  {
    return this.vecNick;
  }
  
  public FaceInfo getStFace()
  {
    return this.stFace;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUIN, 0);
    os.write(this.iFaceID, 1);
    os.write(this.vecNick, 2);
    os.write(this.stFace, 3);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUIN = is.read(this.lUIN, 0, false);
    this.iFaceID = is.read(this.iFaceID, 1, false);
    this.vecNick = is.read(this.vecNick, 2, false);
    // The template is built once and shared across all Visitor instances; it only tells the stream
    // which type to decode for tag 3.
    if (cache_stFace == null) {
      cache_stFace = new FaceInfo();
    }
    this.stFace = (FaceInfo)is.read(cache_stFace, 3, false);
  }
}
