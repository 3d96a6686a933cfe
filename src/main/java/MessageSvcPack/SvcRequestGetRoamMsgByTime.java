/*
 * Request message serialized with JCE: writeTo encodes the eight fields under tags 0 to 7 and
 * readFrom decodes the same tags back into them. The tag numbers are the wire contract, so each
 * one must stay paired between the two methods. None of the reads is required, so a tag missing
 * from the input leaves that field at its current value, which is 0 on a new instance.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGetRoamMsgByTime
  extends JceStruct
{
  public long lUin = 0L;
  public long lPeerUin = 0L;
  public long lBeginTime = 0L;
  public long lEndTime = 0L;
  public short shMaxCnt = 0;
  public byte cVerifyType = 0;
  public byte cMsgStoreType = 0;
  public byte cReserve = 0;
  
  public SvcRequestGetRoamMsgByTime() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.lPeerUin, 1);
    os.write(this.lBeginTime, 2);
    os.write(this.lEndTime, 3);
    os.write(this.shMaxCnt, 4);
    os.write(this.cVerifyType, 5);
    os.write(this.cMsgStoreType, 6);
    os.write(this.cReserve, 7);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    this.lPeerUin = is.read(this.lPeerUin, 1, false);
    this.lBeginTime = is.read(this.lBeginTime, 2, false);
    this.lEndTime = is.read(this.lEndTime, 3, false);
    this.shMaxCnt = is.read(this.shMaxCnt, 4, false);
    this.cVerifyType = is.read(this.cVerifyType, 5, false);
    this.cMsgStoreType = is.read(this.cMsgStoreType, 6, false);
    this.cReserve = is.read(this.cReserve, 7, false);
  }
}
