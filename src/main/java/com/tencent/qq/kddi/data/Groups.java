/*
 * Stored buddy group row keyed by group_id. FriendList selects these columns by name in its groups
 * subquery.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;

/**
 * A buddy group of the account's friend list, keyed by its group id.
 */
public class Groups extends Entity
{
  @Unique
  public int group_id;
  public String group_name;
  public int group_friend_count;
  public int group_online_friend_count;
  public int sqqOnLine_count;
  public byte seqid;
  public long datetime;
}
