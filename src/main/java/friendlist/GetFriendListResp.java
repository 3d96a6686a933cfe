/*
 * Decodes one page of a friend list: three short counters on tags 0 to 2, then a list of
 * FriendInfo on tag 3 and a list of GroupInfo on tag 4. On the first decode readFrom builds each
 * static cache list with a single empty element and passes it to the reader, which uses that
 * element to know what type to build for every entry. The caches are shared by all instances.
 */
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetFriendListResp extends JceStruct {
    static ArrayList<FriendInfo> cache_vecFriendInfo;
    static ArrayList<GroupInfo> cache_vecGroupInfo;

    public short startIndex = 0;
    public short friend_count = 0;
    public short totoal_friend_count = 0;
    public ArrayList<FriendInfo> vecFriendInfo = null;
    public ArrayList<GroupInfo> vecGroupInfo = null;

    public GetFriendListResp() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(startIndex, 0);
        os.write(friend_count, 1);
        os.write(totoal_friend_count, 2);
        os.write(vecFriendInfo, 3);
        os.write(vecGroupInfo, 4);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        startIndex = is.read(startIndex, 0, false);
        friend_count = is.read(friend_count, 1, false);
        totoal_friend_count = is.read(totoal_friend_count, 2, false);
        // Built lazily on the first decode; the element added here is a type template, not data.
        if (cache_vecFriendInfo == null) {
            cache_vecFriendInfo = new ArrayList<FriendInfo>();
            cache_vecFriendInfo.add(new FriendInfo());
        }
        vecFriendInfo = (ArrayList<FriendInfo>) is.read(cache_vecFriendInfo, 3, false);
        if (cache_vecGroupInfo == null) {
            cache_vecGroupInfo = new ArrayList<GroupInfo>();
            cache_vecGroupInfo.add(new GroupInfo());
        }
        vecGroupInfo = (ArrayList<GroupInfo>) is.read(cache_vecGroupInfo, 4, false);
    }
}
