/*
 * One custom emoticon row. emoId alone is the Unique key, and it is not combined with uin.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;

/**
 * A picture the account added to its custom emoticons: its position (emoId, key) and file path.
 */
public class CustomEmotionData extends Entity
{
  public String uin;
  @Unique
  public int emoId;
  public String emoPath;
}
