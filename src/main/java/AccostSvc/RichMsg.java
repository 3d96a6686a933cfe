/*
 * Bundles a list of MsgItem parts at tag 0, an action string at tag 1 and a UserInfo at tag 2.
 * Because UserInfo writes and reads nothing, tag 2 contributes no field data.
 */
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class RichMsg
  extends JceStruct
{
  static ArrayList<MsgItem> cache_VecMsg;
  static UserInfo cache_stUserInfo;
  public ArrayList<MsgItem> VecMsg = null;
  public String sAction = "";
  public UserInfo stUserInfo = null;
  
  public RichMsg() {}
  
  public RichMsg(ArrayList<MsgItem> VecMsg, String sAction, UserInfo stUserInfo)
  {
    this.VecMsg = VecMsg;
    this.sAction = sAction;
    this.stUserInfo = stUserInfo;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.VecMsg, 0);
    os.write(this.sAction, 1);
    os.write(this.stUserInfo, 2);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    // One empty MsgItem in the prototype list tells the reader to decode each element as a
    // MsgItem. The list is built once and shared by all instances.
    if (cache_VecMsg == null)
    {
      cache_VecMsg = new ArrayList<MsgItem>();
      cache_VecMsg.add(new MsgItem());
    }
    this.VecMsg = (ArrayList<MsgItem>)is.read(cache_VecMsg, 0, false);
    this.sAction = is.read(this.sAction, 1, false);
    if (cache_stUserInfo == null) {
      cache_stUserInfo = new UserInfo();
    }
    this.stUserInfo = (UserInfo)is.read(cache_stUserInfo, 2, false);
  }
}
