/*
 * Holds three strings under tags 0, 1 and 2: a name, a face url and a description. The fields
 * start as empty strings rather than null, so a fresh instance never holds null text.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PengYouInfo
  extends JceStruct
{
  public String strPYName = "";
  public String strPYFaceUrl = "";
  public String strDescription = "";
  
  public PengYouInfo() {}
  
  public PengYouInfo(String strPYName, String strPYFaceUrl, String strDescription)
  {
    this.strPYName = strPYName;
    this.strPYFaceUrl = strPYFaceUrl;
    this.strDescription = strDescription;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.strPYName, 0);
    os.write(this.strPYFaceUrl, 1);
    os.write(this.strDescription, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // Reads go in the same tag order that writeTo uses, with name, face url and description at
    // tags 0 to 2.
    this.strPYName = is.read(this.strPYName, 0, false);
    this.strPYFaceUrl = is.read(this.strPYFaceUrl, 1, false);
    this.strDescription = is.read(this.strDescription, 2, false);
  }
}
