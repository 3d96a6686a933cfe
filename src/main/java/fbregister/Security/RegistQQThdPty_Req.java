/*
 * Carries a version byte and an opaque request buffer, written by writeTo as JCE tags 0 and 1 and
 * read back by readFrom from the same tags; both reads are optional, so a missing tag keeps the
 * field's current value.
 */
package fbregister.Security;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Registers an account through a third party: the request body prepared by the caller. */
public final class RegistQQThdPty_Req
  extends JceStruct
{
  public byte cVersion = 0;
  public byte[] vReqBuf = null;

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cVersion, 0);
    os.write(this.vReqBuf, 1);
  }

  @Override
  public void readFrom(JceInputStream is)
  {
    this.cVersion = is.read(this.cVersion, 0, false);
    this.vReqBuf = is.read(this.vReqBuf, 1, false);
  }
}
