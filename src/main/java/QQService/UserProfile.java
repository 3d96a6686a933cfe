/*
 * Record of lEctID (long, tag 0), wFace (short, tag 1) and lTime (int, tag 2), with getters for
 * all three and setters for the first two. Lists of these records make up the visitor-list and
 * voter-list responses.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserProfile
  extends JceStruct
{
  public long lEctID = 0L;
  public short wFace = 0;
  /**
   * This field is an int, so values beyond 2147483647 cannot be stored in it.
   */
  public int lTime = 0;
  
  public UserProfile() {}
  
  public long getLEctID()
  {
    return this.lEctID;
  }
  
  public short getWFace()
  {
    return this.wFace;
  }
  
  public int getLTime()
  {
    return this.lTime;
  }
  
  public void setLEctID(long lEctID)
  {
    this.lEctID = lEctID;
  }
  
  public void setWFace(short wFace)
  {
    this.wFace = wFace;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lEctID, 0);
    os.write(this.wFace, 1);
    os.write(this.lTime, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // Reads follow the tag order of writeTo, and absent tags keep the current values.
    this.lEctID = is.read(this.lEctID, 0, false);
    this.wFace = is.read(this.wFace, 1, false);
    this.lTime = is.read(this.lTime, 2, false);
  }
}
