/*
 * Sends a user id at tag 0 and a list of GroupInfo at tag 1, each carrying a group code and two
 * sequence values. readFrom uses a shared one-element prototype list, built on the first read, to
 * know that each element is a GroupInfo.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestGetGroupMsgNum
  extends JceStruct
{
  static ArrayList<GroupInfo> cache_vGroupInfo;
  public long lUin = 0L;
  public ArrayList<GroupInfo> vGroupInfo = null;

  public SvcRequestGetGroupMsgNum() {}

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.vGroupInfo, 1);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    if (cache_vGroupInfo == null)
    {
      cache_vGroupInfo = new ArrayList<GroupInfo>();
      cache_vGroupInfo.add(new GroupInfo());
    }
    this.vGroupInfo = (ArrayList<GroupInfo>)is.read(cache_vGroupInfo, 1, false);
  }
}
