/*
 * Stored recent-chat row. uin and type together form the Unique key, so one uin can have one row
 * per chat type.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;

/**
 * A chat of the recent list: the peer uin, its chat type (0 friend, 1 troop, 1001 nearby, 2000
 * discussion) and the time of its last message in seconds. The columns follow _id in this order.
 */
public class RecentUser extends Entity
{
  @Unique
  public String uin;
  @Unique
  public int type;
  public long lastmsgtime;
}
