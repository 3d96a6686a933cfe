/*
 * Holds a group code and two sequence values under tags 0 to 2, and SvcRequestGetGroupMsgNum sends
 * a list of them. Only the two sequence fields have getters; lGroupCode is read directly as a
 * public field.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GroupInfo
  extends JceStruct
{
  public long lGroupCode = 0L;
  public long lGroupSeq = 0L;
  public long lMemberSeq = 0L;
  
  public GroupInfo() {}
  
  public long getLGroupSeq()
  {
    return this.lGroupSeq;
  }
  
  public long getLMemberSeq()
  {
    return this.lMemberSeq;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lGroupCode, 0);
    os.write(this.lGroupSeq, 1);
    os.write(this.lMemberSeq, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lGroupCode = is.read(this.lGroupCode, 0, false);
    this.lGroupSeq = is.read(this.lGroupSeq, 1, false);
    this.lMemberSeq = is.read(this.lMemberSeq, 2, false);
  }
}
