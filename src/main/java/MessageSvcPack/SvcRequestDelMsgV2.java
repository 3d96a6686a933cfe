/*
 * Deletes messages for user lUin in one request: ordinary entries as SvcDelMsgInfo at tag 1 and
 * accost entries as AccostDelInfo at tag 2. readFrom decodes the three tags in order and builds
 * two shared single-element prototype lists, one per element type, the first time it runs.
 */
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestDelMsgV2
  extends JceStruct
{
  static ArrayList<SvcDelMsgInfo> cache_vDelInfos;
  static ArrayList<AccostDelInfo> cache_vAccostDelInfos;
  public long lUin = 0L;
  public ArrayList<SvcDelMsgInfo> vDelInfos = null;
  public ArrayList<AccostDelInfo> vAccostDelInfos = null;

  public SvcRequestDelMsgV2() {}

  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.lUin, 0);
    os.write(this.vDelInfos, 1);
    os.write(this.vAccostDelInfos, 2);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.lUin = is.read(this.lUin, 0, false);
    if (cache_vDelInfos == null)
    {
      cache_vDelInfos = new ArrayList<SvcDelMsgInfo>();
      cache_vDelInfos.add(new SvcDelMsgInfo());
    }
    this.vDelInfos = (ArrayList<SvcDelMsgInfo>)is.read(cache_vDelInfos, 1, false);
    // A separate prototype is kept because the element type at tag 2 is AccostDelInfo, not
    // SvcDelMsgInfo. Each list needs its own template for the reader.
    if (cache_vAccostDelInfos == null)
    {
      cache_vAccostDelInfos = new ArrayList<AccostDelInfo>();
      cache_vAccostDelInfos.add(new AccostDelInfo());
    }
    this.vAccostDelInfos = (ArrayList<AccostDelInfo>)is.read(cache_vAccostDelInfos, 2, false);
  }
}
