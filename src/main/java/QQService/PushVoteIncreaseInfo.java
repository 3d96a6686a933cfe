/*
 * JCE struct with an int increment at tag 0 and a list of Visitor at tag 1; readFrom decodes the
 * list using a shared one-element prototype that is built on first use.
 */
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class PushVoteIncreaseInfo
  extends JceStruct
{
  static ArrayList<Visitor> cache_vVoterList;
  public int iIncrement = 0;
  public ArrayList<Visitor> vVoterList = null;
  
  public PushVoteIncreaseInfo() {}
  
  /**
   * Returns the list reference itself, not a copy, so changes made by the caller affect this
   * object.
   */
  public ArrayList<Visitor> getVVoterList()
  {
    return this.vVoterList;
  }
  
  @Override
  public void writeTo(JceOutputStream os)
  {
    os.write(this.iIncrement, 0);
    os.write(this.vVoterList, 1);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream is)
  {
    this.iIncrement = is.read(this.iIncrement, 0, false);
    if (cache_vVoterList == null)
    {
      cache_vVoterList = new ArrayList<Visitor>();
      cache_vVoterList.add(new Visitor());
    }
    this.vVoterList = (ArrayList<Visitor>)is.read(cache_vVoterList, 1, false);
  }
}
