/*
 * Element type decoded into the vMsgs list of SvcResponseGetGroupMsg. writeTo encodes six fields
 * under tags 0 to 5 and readFrom decodes the same tags, none of them required, so the tag numbers
 * must stay in step between the two methods.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stGroupMsgRecord
  extends JceStruct
{
  public long lGroupCode = 0L;
  public long lSendUin = 0L;
  public long lsMsgSeq = 0L;
  public int uMsgTime = 0;
  public byte cGroupType = 0;
  public byte[] vMsg = null;
  
  public stGroupMsgRecord() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lGroupCode, 0);
    os.write(this.lSendUin, 1);
    os.write(this.lsMsgSeq, 2);
    os.write(this.uMsgTime, 3);
    os.write(this.cGroupType, 4);
    os.write(this.vMsg, 5);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lGroupCode = is.read(this.lGroupCode, 0, false);
    this.lSendUin = is.read(this.lSendUin, 1, false);
    this.lsMsgSeq = is.read(this.lsMsgSeq, 2, false);
    this.uMsgTime = is.read(this.uMsgTime, 3, false);
    this.cGroupType = is.read(this.cGroupType, 4, false);
    this.vMsg = is.read(this.vMsg, 5, false);
  }
}
