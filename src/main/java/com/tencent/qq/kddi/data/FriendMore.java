/*
 * Stored signature row, one per uin. Both providers join it to friends and recent chats by uin.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;

/**
 * The signature of a uin (a friend or the account itself).
 */
public class FriendMore extends Entity
{
  @Unique
  public String uin;
  public String signature;
}
