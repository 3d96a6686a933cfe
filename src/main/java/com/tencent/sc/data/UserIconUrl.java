/*
 * One uin-to-url row: the uin goes into an INTEGER column and the url into a TEXT column.
 */
package com.tencent.sc.data;

import android.content.ContentValues;

/**
 * The head icon url of a uin.
 */
public class UserIconUrl extends BaseData
{
  public long uin;
  public String url;

  @Override
  public ContentValues getValues()
  {
    ContentValues values = new ContentValues();
    values.put("uin", Long.valueOf(this.uin));
    values.put("url", this.url);
    return values;
  }
}
