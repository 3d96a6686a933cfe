/*
 * JCE response with a reply code, a result string, a group code, a list of stGroupMsgRecord and a
 * Long-to-String map under tags 0 to 4. readFrom decodes the scalars directly, then the list and
 * the map through static prototypes that are built before the matching read.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SvcResponseGetGroupMsg
  extends JceStruct
{
  /**
   * Shared prototypes created lazily on the first readFrom: the one-element list gives the element
   * type, and the one-entry map, 0L to an empty string, gives the key and value types.
   */
  static ArrayList<stGroupMsgRecord> cache_vMsgs;
  static Map<Long, String> cache_mGroupNick;
  public byte cReplyCode = 0;
  public String strResult = "";
  public long lGroupCode = 0L;
  public ArrayList<stGroupMsgRecord> vMsgs = null;
  public Map<Long, String> mGroupNick = null;
  
  public SvcResponseGetGroupMsg() {}
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.cReplyCode, 0);
    os.write(this.strResult, 1);
    os.write(this.lGroupCode, 2);
    os.write(this.vMsgs, 3);
    os.write(this.mGroupNick, 4);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.cReplyCode = is.read(this.cReplyCode, 0, false);
    this.strResult = is.read(this.strResult, 1, false);
    this.lGroupCode = is.read(this.lGroupCode, 2, false);
    if (cache_vMsgs == null)
    {
      cache_vMsgs = new ArrayList<stGroupMsgRecord>();
      cache_vMsgs.add(new stGroupMsgRecord());
    }
    this.vMsgs = (ArrayList<stGroupMsgRecord>)is.read(cache_vMsgs, 3, false);
    if (cache_mGroupNick == null)
    {
      cache_mGroupNick = new HashMap<Long, String>();
      cache_mGroupNick.put(Long.valueOf(0L), "");
    }
    this.mGroupNick = (Map<Long, String>)is.read(cache_mGroupNick, 4, false);
  }
}
