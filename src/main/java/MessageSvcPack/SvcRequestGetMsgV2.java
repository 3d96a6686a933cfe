/*
 * Requests messages for user lUin with an int time, an int last sequence, a one-byte channel, raw
 * cookie bytes, a one-byte cContinue and a one-byte store type, under tags 0 to 6 in that order.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGetMsgV2
  extends JceStruct
{
  public long lUin = 0L;
  public int uDateTime = 0;
  public int iLastSeq = 0;
  public byte cChannel = 0;
  /**
   * Cookie bytes sent at tag 4, null until assigned or decoded.
   */
  public byte[] vCookies = null;
  public byte cContinue = 0;
  public byte cMsgStoreType = 0;

  public SvcRequestGetMsgV2() {}

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.uDateTime, 1);
    os.write(this.iLastSeq, 2);
    os.write(this.cChannel, 3);
    os.write(this.vCookies, 4);
    os.write(this.cContinue, 5);
    os.write(this.cMsgStoreType, 6);
  }

  @Override
  public void readFrom(JceInputStream is)
  {
    // Reads mirror writeTo's tag order. A numeric field whose tag is absent keeps its current
    // value.
    this.lUin = is.read(this.lUin, 0, false);
    this.uDateTime = is.read(this.uDateTime, 1, false);
    this.iLastSeq = is.read(this.iLastSeq, 2, false);
    this.cChannel = is.read(this.cChannel, 3, false);
    this.vCookies = is.read(this.vCookies, 4, false);
    this.cContinue = is.read(this.cContinue, 5, false);
    this.cMsgStoreType = is.read(this.cMsgStoreType, 6, false);
  }
}
