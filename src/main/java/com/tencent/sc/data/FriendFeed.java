/*
 * Maps a server QzoneFeed to one stored row and back. The feed constructor copies the fields and
 * builds the key, readFromCursor fills the fields from a query row, and getValues gives the
 * columns that TableBuilder derives from these same public fields.
 */
package com.tencent.sc.data;

import android.content.ContentValues;
import android.database.Cursor;

import cannon.QzoneFeed;

/**
 * A QZone feed of a friend as stored: feedId is "pubdate#feedname#opuin" (the feed's key),
 * feedData the encoded feed content (a UniAttribute holding it under its feed name).
 */
public class FriendFeed extends BaseData
{
  /**
   * The column names used in readFromCursor and getValues must equal these field names, since
   * TableBuilder names each column after its field.
   */
  public String feedId;
  public String feedName;
  public String opName;
  public String opUin;
  public int pubDate;
  public int state;
  /**
   * Not taken from a QzoneFeed, so a feed built from the server keeps 0 here.
   */
  public int type;
  public int cert;
  public byte[] feedData;

  public FriendFeed()
  {
  }

  public FriendFeed(QzoneFeed feed)
  {
    this.feedName = feed.feedname;
    this.opName = feed.opname;
    // Stored as text; for example, opuin 10001 becomes "10001".
    this.opUin = String.valueOf(feed.opuin);
    this.pubDate = feed.pubdate;
    this.state = feed.state;
    this.cert = feed.cert;
    this.feedData = feed.feeddata;
    // For example, pubdate 1300000000, feedname "MoreFeed" and opuin 10001 give
    // "1300000000#MoreFeed#10001".
    this.feedId = feed.pubdate + "#" + feed.feedname + "#" + feed.opuin;
  }

  /**
   * Reads the cursor's current row.
   */
  public void readFromCursor(Cursor cursor)
  {
    // The query must include every one of these columns, because each index is looked up by name.
    this.feedId = cursor.getString(cursor.getColumnIndex("feedId"));
    this.feedName = cursor.getString(cursor.getColumnIndex("feedName"));
    this.opName = cursor.getString(cursor.getColumnIndex("opName"));
    this.opUin = cursor.getString(cursor.getColumnIndex("opUin"));
    this.pubDate = cursor.getInt(cursor.getColumnIndex("pubDate"));
    this.state = cursor.getInt(cursor.getColumnIndex("state"));
    this.type = cursor.getInt(cursor.getColumnIndex("type"));
    this.cert = cursor.getInt(cursor.getColumnIndex("cert"));
    this.feedData = cursor.getBlob(cursor.getColumnIndex("feedData"));
  }

  @Override
  public ContentValues getValues()
  {
    ContentValues values = new ContentValues();
    values.put("feedId", this.feedId);
    values.put("feedName", this.feedName);
    values.put("opName", this.opName);
    values.put("opUin", this.opUin);
    values.put("pubDate", Integer.valueOf(this.pubDate));
    values.put("state", Integer.valueOf(this.state));
    values.put("type", Integer.valueOf(this.type));
    values.put("cert", Integer.valueOf(this.cert));
    values.put("feedData", this.feedData);
    return values;
  }
}
