/*
 * Stored troop row keyed by troopuin. MessageProvider joins troopname and troopmemo onto recent
 * chats through it.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;

/**
 * A troop (QQ group) the account knows, keyed by troop uin. Administrator holds the admins' uins.
 */
public class TroopInfo extends Entity
{
  @Unique
  public String troopuin;
  public String troopcode;
  public String troopname;
  public String troopmemo;
  public String fingertroopmemo;
  public String troopowneruin;
  public String Administrator;
  public short cGroupOption;
}
