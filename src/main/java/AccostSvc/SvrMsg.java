/*
 * Sends a Msg at tag 1 with a request header at tag 0 and a byte bResend at tag 2. Unlike
 * RespSvrMsg it embeds a ReqHeader, and it has no field constructor, so fields are set after
 * construction.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvrMsg
  extends JceStruct
{
  static ReqHeader cache_stHeader;
  static Msg cache_stMsg;
  public ReqHeader stHeader = null;
  public Msg stMsg = null;
  public byte bResend = 0;
  
  public SvrMsg() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stHeader, 0);
    os.write(this.stMsg, 1);
    os.write(this.bResend, 2);
  }
  
  @Override
  public void readFrom(JceInputStream is)
  {
    if (cache_stHeader == null) {
      cache_stHeader = new ReqHeader();
    }
    this.stHeader = (ReqHeader)is.read(cache_stHeader, 0, false);
    if (cache_stMsg == null) {
      cache_stMsg = new Msg();
    }
    this.stMsg = (Msg)is.read(cache_stMsg, 1, false);
    this.bResend = is.read(this.bResend, 2, false);
  }
}
