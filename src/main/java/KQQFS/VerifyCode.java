/*
 * Carries raw bytes at tag 0 with a prompt string at tag 1. vVerifyCode stays null until it is set
 * or read, while strPrompt starts empty.
 */
package KQQFS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VerifyCode extends JceStruct {
    public byte[] vVerifyCode = null;
    public String strPrompt = "";

    public VerifyCode() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(vVerifyCode, 0);
        os.write(strPrompt, 1);
    }

    public void readFrom(JceInputStream is) {
        vVerifyCode = is.read(vVerifyCode, 0, false);
        strPrompt = is.read(strPrompt, 1, false);
    }
}
