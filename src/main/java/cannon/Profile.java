/*
 * Serializes a nickname and a one-byte age under Jce tags 0 and 1, and reads both back from the
 * same tags as optional fields.
 */
package cannon;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Profile extends JceStruct {
    public String nickname = "";
    public byte age = 0;

    public Profile() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(nickname, 0);
        os.write(age, 1);
    }

    public void readFrom(JceInputStream is) {
        nickname = is.read(nickname, 0, false);
        age = is.read(age, 1, false);
    }
}
