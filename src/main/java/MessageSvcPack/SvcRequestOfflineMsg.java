/*
 * JCE-serializable message with nine fields, encoded by writeTo under tags 0 to 8 in declaration
 * order and decoded by readFrom from the same tags. All reads are optional, so an absent numeric
 * or string tag keeps the field's current value.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestOfflineMsg
  extends JceStruct
{
  public long lUin = 0L;
  public long lFromUin = 0L;
  public long lToUin = 0L;
  public int uDateTime = 0;
  public byte cMsgStoreType = 0;
  public byte cSendType = 0;
  public String strMsg = "";
  public byte[] vMsg = null;
  public byte cBodyType = 0;
  
  public SvcRequestOfflineMsg() {}
  
  public void setVMsg(byte[] vMsg)
  {
    // Stores the caller's array reference as is, so later changes to that array show up in the
    // next writeTo.
    this.vMsg = vMsg;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.lFromUin, 1);
    os.write(this.lToUin, 2);
    os.write(this.uDateTime, 3);
    os.write(this.cMsgStoreType, 4);
    os.write(this.cSendType, 5);
    os.write(this.strMsg, 6);
    os.write(this.vMsg, 7);
    os.write(this.cBodyType, 8);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    this.lFromUin = is.read(this.lFromUin, 1, false);
    this.lToUin = is.read(this.lToUin, 2, false);
    this.uDateTime = is.read(this.uDateTime, 3, false);
    this.cMsgStoreType = is.read(this.cMsgStoreType, 4, false);
    this.cSendType = is.read(this.cSendType, 5, false);
    this.strMsg = is.read(this.strMsg, 6, false);
    this.vMsg = is.read(this.vMsg, 7, false);
    this.cBodyType = is.read(this.cBodyType, 8, false);
  }
}
