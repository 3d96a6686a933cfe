/*
 * Element type for the list in SvcResponseGetGroupMsgNum; writeTo encodes its four fields under
 * tags 0 to 3 and readFrom decodes them optionally, keeping a field's value when its tag is
 * missing.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseGroupInfo
  extends JceStruct
{
  public long lGroupCode = 0L;
  public short shMsgNum = 0;
  public long lGroupSeq = 0L;
  public long lMemberSeq = 0L;
  
  public SvcResponseGroupInfo() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lGroupCode, 0);
    os.write(this.shMsgNum, 1);
    os.write(this.lGroupSeq, 2);
    os.write(this.lMemberSeq, 3);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lGroupCode = is.read(this.lGroupCode, 0, false);
    this.shMsgNum = is.read(this.shMsgNum, 1, false);
    this.lGroupSeq = is.read(this.lGroupSeq, 2, false);
    this.lMemberSeq = is.read(this.lMemberSeq, 3, false);
  }
}
