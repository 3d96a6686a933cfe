/*
 * Response built from a RespHeader at tag 0, a UserData at tag 1 and a list of UserProfile at tag
 * 2. readFrom decodes the nested structs and the list by handing the stream template objects kept
 * in static fields. The templates are created once, on the first readFrom, and are then shared by
 * every instance.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class RespGetVisitorList
  extends JceStruct
{
  /**
   * Static decoding templates, filled lazily by readFrom and never used by writeTo.
   */
  static RespHeader cache_stHeader;
  static UserData cache_stUserData;
  static ArrayList<UserProfile> cache_vEncounterInfos;
  public RespHeader stHeader = null;
  public UserData stUserData = null;
  public ArrayList<UserProfile> vEncounterInfos = null;
  
  public RespGetVisitorList() {}
  
  public UserData getStUserData()
  {
    return this.stUserData;
  }
  
  public ArrayList<UserProfile> getVEncounterInfos()
  {
    return this.vEncounterInfos;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.stHeader, 0);
    os.write(this.stUserData, 1);
    os.write(this.vEncounterInfos, 2);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    if (cache_stHeader == null) {
      cache_stHeader = new RespHeader();
    }
    // The cached blank RespHeader only tells the stream which struct type to decode tag 0 into.
    this.stHeader = (RespHeader)is.read(cache_stHeader, 0, false);
    if (cache_stUserData == null) {
      cache_stUserData = new UserData();
    }
    this.stUserData = (UserData)is.read(cache_stUserData, 1, false);
    // Generic type arguments are erased at runtime, so the template list holds one blank
    // UserProfile from which the stream learns the element type.
    if (cache_vEncounterInfos == null)
    {
      cache_vEncounterInfos = new ArrayList<UserProfile>();
      cache_vEncounterInfos.add(new UserProfile());
    }
    this.vEncounterInfos = (ArrayList<UserProfile>)is.read(cache_vEncounterInfos, 2, false);
  }
}
