/*
 * JCE response with a reply code, the cMoreMsg byte, cookie bytes, a time value and two lists, of
 * SvcGetMsgInfo and AccostMsg, at tags 0 to 5. readFrom reads the scalars first and then each list
 * through its own lazily built prototype.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetMsgV2
  extends JceStruct
{
  /**
   * Static prototypes shared across instances; each holds one element so that the stream can
   * decode list entries of that type, and each is created only when it is still null.
   */
  static ArrayList<SvcGetMsgInfo> cache_vMsgInfos;
  static ArrayList<AccostMsg> cache_vAccostMsg;
  public byte cReplyCode = 0;
  public byte cMoreMsg = 0;
  public byte[] vCookies = null;
  public int uMsgTime = 0;
  public ArrayList<SvcGetMsgInfo> vMsgInfos = null;
  public ArrayList<AccostMsg> vAccostMsg = null;
  
  public SvcResponseGetMsgV2() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cReplyCode, 0);
    os.write(this.cMoreMsg, 1);
    os.write(this.vCookies, 2);
    os.write(this.uMsgTime, 3);
    os.write(this.vMsgInfos, 4);
    os.write(this.vAccostMsg, 5);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.cReplyCode = is.read(this.cReplyCode, 0, false);
    this.cMoreMsg = is.read(this.cMoreMsg, 1, false);
    this.vCookies = is.read(this.vCookies, 2, false);
    this.uMsgTime = is.read(this.uMsgTime, 3, false);
    if (cache_vMsgInfos == null)
    {
      cache_vMsgInfos = new ArrayList<SvcGetMsgInfo>();
      cache_vMsgInfos.add(new SvcGetMsgInfo());
    }
    this.vMsgInfos = (ArrayList<SvcGetMsgInfo>)is.read(cache_vMsgInfos, 4, false);
    if (cache_vAccostMsg == null)
    {
      cache_vAccostMsg = new ArrayList<AccostMsg>();
      cache_vAccostMsg.add(new AccostMsg());
    }
    this.vAccostMsg = (ArrayList<AccostMsg>)is.read(cache_vAccostMsg, 5, false);
  }
}
