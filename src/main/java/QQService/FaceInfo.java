/*
 * JCE struct wrapping one byte array, vFaceID, which writeTo and readFrom both carry under tag 0.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FaceInfo
  extends JceStruct
{
  public byte[] vFaceID = null;
  
  public FaceInfo() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.vFaceID, 0);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.vFaceID = is.read(this.vFaceID, 0, false);
  }
}
