/*
 * Stored row pairing a troop uin with its troop code, one row per troop.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;

/**
 * The account's own entry for a troop: the troop uin (key) and the troop code belonging to it.
 */
public class TroopSelfInfo extends Entity
{
  @Unique
  public String troopuin;
  public String troopCode;
}
