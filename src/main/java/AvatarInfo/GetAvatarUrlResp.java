/*
 * A reply with an int result at tag 0 and a list of UserAvatarInfo at tag 1. readFrom reads the
 * result first, then decodes the list using a shared single-element prototype whose one
 * UserAvatarInfo fixes the element type.
 */
package AvatarInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetAvatarUrlResp extends JceStruct {
    static ArrayList<UserAvatarInfo> cache_UserAvatarInfoList;

    public int result = 0;
    public ArrayList<UserAvatarInfo> UserAvatarInfoList = null;

    public GetAvatarUrlResp() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(result, 0);
        os.write(UserAvatarInfoList, 1);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        result = is.read(result, 0, false);
        // Built once on the first read and shared by all instances; it is a type template, not
        // decoded data.
        if (cache_UserAvatarInfoList == null) {
            cache_UserAvatarInfoList = new ArrayList<UserAvatarInfo>();
            cache_UserAvatarInfoList.add(new UserAvatarInfo());
        }
        UserAvatarInfoList = (ArrayList<UserAvatarInfo>) is.read(cache_UserAvatarInfoList, 1, false);
    }
}
