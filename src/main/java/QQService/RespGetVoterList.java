/*
 * Voter-list counterpart of the visitor-list response: RespHeader at tag 0, UserData at tag 1 and
 * vVoterInfos as a list of UserProfile at tag 2. The decoding templates sit in static fields that
 * are built on the first readFrom and shared across instances.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class RespGetVoterList
  extends JceStruct
{
  static RespHeader cache_stHeader;
  static UserData cache_stUserData;
  static ArrayList<UserProfile> cache_vVoterInfos;
  public RespHeader stHeader = null;
  public UserData stUserData = null;
  public ArrayList<UserProfile> vVoterInfos = null;
  
  public RespGetVoterList() {}
  
  public UserData getStUserData()
  {
    return this.stUserData;
  }
  
  public ArrayList<UserProfile> getVVoterInfos()
  {
    return this.vVoterInfos;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stHeader, 0);
    os.write(this.stUserData, 1);
    os.write(this.vVoterInfos, 2);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    // Because of the lazy setup, the first decode builds the templates and later decodes reuse
    // them.
    if (cache_stHeader == null) {
      cache_stHeader = new RespHeader();
    }
    this.stHeader = (RespHeader)is.read(cache_stHeader, 0, false);
    if (cache_stUserData == null) {
      cache_stUserData = new UserData();
    }
    this.stUserData = (UserData)is.read(cache_stUserData, 1, false);
    // The single blank UserProfile is needed because the element type cannot be recovered from an
    // erased ArrayList at runtime.
    if (cache_vVoterInfos == null)
    {
      cache_vVoterInfos = new ArrayList<UserProfile>();
      cache_vVoterInfos.add(new UserProfile());
    }
    this.vVoterInfos = (ArrayList<UserProfile>)is.read(cache_vVoterInfos, 2, false);
  }
}
