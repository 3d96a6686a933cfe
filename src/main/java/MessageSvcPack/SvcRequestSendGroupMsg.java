/*
 * JCE message holding six fields, written by writeTo under tags 0 to 5 and read back by readFrom
 * from the same tags, so a tag number must change in both places together. Reads are optional, and
 * a missing numeric tag leaves the field as it was.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSendGroupMsg
  extends JceStruct
{
  public long lUin = 0L;
  public long lGroupCode = 0L;
  public byte[] vMsg = null;
  public byte cGroupType = 0;
  public int uPttTime = 0;
  public long lMsgSeq = 0L;

  public SvcRequestSendGroupMsg() {}

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.lGroupCode, 1);
    os.write(this.vMsg, 2);
    os.write(this.cGroupType, 3);
    os.write(this.uPttTime, 4);
    os.write(this.lMsgSeq, 5);
  }

  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    this.lGroupCode = is.read(this.lGroupCode, 1, false);
    this.vMsg = is.read(this.vMsg, 2, false);
    this.cGroupType = is.read(this.cGroupType, 3, false);
    this.uPttTime = is.read(this.uPttTime, 4, false);
    this.lMsgSeq = is.read(this.lMsgSeq, 5, false);
  }
}
