/*
 * Stored buddy row whose public fields EntityManager maps to columns. isFriend and isOffline
 * classify a row from groupid and status alone.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;

/**
 * A buddy of the account (or a stranger row such as a blocked uin, group -1002), keyed by uin.
 * Group ids: >= 0 the buddy's group, -1 none, -1002 blacklist. Status 10 is online, 11 online
 * from the mobile client; other values count as offline.
 */
public class Friends extends Entity
{
  @Unique
  public String uin;
  public String name;
  public String alias;
  public short faceid;
  /**
   * The default of -1 means a row built without a group does not count as a friend.
   */
  public int groupid = -1;
  public int status;
  public int sqqtype;
  public boolean isMqqOnLine;
  public int sqqOnLineState;
  public int detalStatusFlag;
  public int memberLevel;
  public int isRemark;
  public int isSupportVideo;
  public long datetime;

  public boolean isFriend()
  {
    return this.groupid >= 0;
  }

  public boolean isOffline()
  {
    // Example: status 10 or 11 gives false, while 0 or 20 gives true.
    return (this.status != 10) && (this.status != 11);
  }
}
