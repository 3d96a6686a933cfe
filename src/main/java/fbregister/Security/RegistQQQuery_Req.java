package fbregister.Security;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks whether an account stands for a query string (an e-mail: query type 3). */
public final class RegistQQQuery_Req
  extends JceStruct
{
  public byte cQueryType = 0;
  public long dwAppId = 0L;
  public byte[] vQuryStr = null;

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cQueryType, 0);
    os.write(this.dwAppId, 1);
    os.write(this.vQuryStr, 2);
  }

  @Override
  public void readFrom(JceInputStream is)
  {
    this.cQueryType = is.read(this.cQueryType, 0, false);
    this.dwAppId = is.read(this.dwAppId, 1, false);
    this.vQuryStr = is.read(this.vQuryStr, 2, false);
  }
}
