/*
 * Holds a result code and a prompt as raw bytes, written as JCE tags 0 and 1 and read back from
 * the same tags, where an absent tag leaves the field as it was; the getters hand out the decoded
 * values themselves.
 */
package fbregister.Security;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** The answer to RegistQQThdPty_Req: a result code and the text to show. */
public final class RegistQQThdPty_Resp
  extends JceStruct
{
  public byte cResultCode = 0;
  /**
   * Kept as bytes, not a String, so turning the prompt into text is left to whoever reads it.
   */
  public byte[] strPromptInfo = null;

  public byte getCResultCode()
  {
    return this.cResultCode;
  }

  public byte[] getStrPromptInfo()
  {
    return this.strPromptInfo;
  }

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cResultCode, 0);
    os.write(this.strPromptInfo, 1);
  }

  @Override
  public void readFrom(JceInputStream is)
  {
    this.cResultCode = is.read(this.cResultCode, 0, false);
    this.strPromptInfo = is.read(this.strPromptInfo, 1, false);
  }
}
