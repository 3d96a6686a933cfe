/*
 * Stored discussion group row holding its name and member count, keyed by grpID.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;

/**
 * A discussion group of the account, keyed by its id.
 */
public class GrpInfo extends Entity
{
  @Unique
  public String grpID;
  public String grpName;
  public int grpMemberNum;
}
