/*
 * JCE response with a reply code, two longs and a list of SvcGetMsgInfo at tags 0 to 3; readFrom
 * decodes the list through a shared one-element prototype that is created on first use.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetRoamMsg
  extends JceStruct
{
  static ArrayList<SvcGetMsgInfo> cache_vMsgs;
  public byte cReplyCode = 0;
  public long lUin = 0L;
  public long lPeerUin = 0L;
  public ArrayList<SvcGetMsgInfo> vMsgs = null;
  
  public SvcResponseGetRoamMsg() {}
  
  /**
   * Returns the stored list itself, so a caller that modifies it changes this response; the field
   * starts as null.
   */
  public ArrayList<SvcGetMsgInfo> getVMsgs()
  {
    return this.vMsgs;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cReplyCode, 0);
    os.write(this.lUin, 1);
    os.write(this.lPeerUin, 2);
    os.write(this.vMsgs, 3);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.cReplyCode = is.read(this.cReplyCode, 0, false);
    this.lUin = is.read(this.lUin, 1, false);
    this.lPeerUin = is.read(this.lPeerUin, 2, false);
    if (cache_vMsgs == null)
    {
      cache_vMsgs = new ArrayList<SvcGetMsgInfo>();
      cache_vMsgs.add(new SvcGetMsgInfo());
    }
    this.vMsgs = (ArrayList<SvcGetMsgInfo>)is.read(cache_vMsgs, 3, false);
  }
}
