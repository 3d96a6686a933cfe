/*
 * Asks for the messages of one group. It sends a user id and group code, a begin and end sequence,
 * then three one-byte options (cRecivePic, cGetGroupNick and cMsgStoreType) under tags 0 to 6.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGetGroupMsg
  extends JceStruct
{
  public long lUin = 0L;
  public long lGroupCode = 0L;
  /**
   * lBeginSeq and lEndSeq go out as tags 2 and 3. The code here never compares them, so any
   * ordering rule is left to the caller.
   */
  public long lBeginSeq = 0L;
  public long lEndSeq = 0L;
  public byte cRecivePic = 0;
  public byte cGetGroupNick = 0;
  public byte cMsgStoreType = 0;
  
  public SvcRequestGetGroupMsg() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.lGroupCode, 1);
    os.write(this.lBeginSeq, 2);
    os.write(this.lEndSeq, 3);
    os.write(this.cRecivePic, 4);
    os.write(this.cGetGroupNick, 5);
    os.write(this.cMsgStoreType, 6);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    // Reads follow writeTo's order from tag 0 to tag 6, and each field keeps its current value
    // when its tag is absent.
    this.lUin = is.read(this.lUin, 0, false);
    this.lGroupCode = is.read(this.lGroupCode, 1, false);
    this.lBeginSeq = is.read(this.lBeginSeq, 2, false);
    this.lEndSeq = is.read(this.lEndSeq, 3, false);
    this.cRecivePic = is.read(this.cRecivePic, 4, false);
    this.cGetGroupNick = is.read(this.cGetGroupNick, 5, false);
    this.cMsgStoreType = is.read(this.cMsgStoreType, 6, false);
  }
}
