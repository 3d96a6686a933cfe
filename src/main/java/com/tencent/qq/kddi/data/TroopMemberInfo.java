/*
 * Stored member row whose Unique key is troopuin and memberuin together, so each member appears
 * once per troop.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;

/**
 * A member of a troop, keyed by troop uin and member uin. The row with member uin "0" marks the
 * troop's member list; its datetime is when that list was last fetched.
 */
public class TroopMemberInfo extends Entity
{
  @Unique
  public String troopuin;
  @Unique
  public String memberuin;
  public String troopnick;
  public String friendnick;
  public long datetime;
}
