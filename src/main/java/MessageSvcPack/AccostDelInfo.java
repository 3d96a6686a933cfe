/*
 * Identifies one message to delete by sender id, receiver id, message id and type, under tags 0 to
 * 3. SvcRequestDelMsgV2 sends a list of these at tag 2. The tag order differs from Msg, which puts
 * the type first.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AccostDelInfo
  extends JceStruct
{
  public long lFromMID = 0L;
  public long lToMID = 0L;
  public long uMsgID = 0L;
  public short shMsgType = 0;

  public AccostDelInfo() {}

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lFromMID, 0);
    os.write(this.lToMID, 1);
    os.write(this.uMsgID, 2);
    os.write(this.shMsgType, 3);
  }

  @Override
  public void readFrom(JceInputStream is)
  {
    this.lFromMID = is.read(this.lFromMID, 0, false);
    this.lToMID = is.read(this.lToMID, 1, false);
    this.uMsgID = is.read(this.uMsgID, 2, false);
    this.shMsgType = is.read(this.shMsgType, 3, false);
  }
}
