/*
 * Wraps a request header and a message into one tagged structure, with the header under tag 0 and
 * the message under tag 1. writeTo and readFrom must use the same tag numbers so the peer decodes
 * each part into the right field.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ClientMsg
  extends JceStruct
{
  /**
   * Prototypes are created on the first read and shared by all instances. The reader uses them as
   * type templates for tags 0 and 1.
   */
  static ReqHeader cache_stHeader;
  static Msg cache_stMsg;
  public ReqHeader stHeader = null;
  public Msg stMsg = null;
  
  public ClientMsg() {}
  
  public ClientMsg(ReqHeader stHeader, Msg stMsg)
  {
    this.stHeader = stHeader;
    this.stMsg = stMsg;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stHeader, 0);
    os.write(this.stMsg, 1);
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
  }
}
