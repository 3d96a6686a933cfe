/*
 * Holds one conversation row of the message box. A record is built empty, copied from another
 * record, filled from a received MessageRecordInfo or from a query row, and written back through
 * getValues. getValues uses column names equal to the field names, which is how TableBuilder names
 * the columns.
 */
package com.tencent.sc.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The last message of a conversation in the message box, one row per uin and message type, with
 * the count of unread messages and whether the row is shown (isShow 1). type 0 is a person's
 * conversation. msgTime is in seconds.
 */
public class MessageRecord extends BaseData
{
  public String uin;
  /**
   * readFrom(MessageRecordInfo) does not set this, so a record filled that way keeps its earlier
   * type (0 when new).
   */
  public int type;
  public int msgType;
  public String lastMsg;
  public String lastMsgSender;
  public int msgTime;
  public String nickName;
  public short faceId;
  /**
   * readFrom(MessageRecordInfo) leaves this unchanged as well.
   */
  public int unreadNum;
  /**
   * Defaults to 1, so a new record is shown unless this is changed.
   */
  public int isShow = 1;

  public MessageRecord()
  {
  }

  /**
   * Copies every field, so changing the copy's fields leaves the source record as it was; the
   * strings are shared, which is harmless because they are immutable.
   */
  public MessageRecord(MessageRecord record)
  {
    this.uin = record.uin;
    this.type = record.type;
    this.msgType = record.msgType;
    this.lastMsg = record.lastMsg;
    this.lastMsgSender = record.lastMsgSender;
    this.msgTime = record.msgTime;
    this.nickName = record.nickName;
    this.faceId = record.faceId;
    this.unreadNum = record.unreadNum;
    this.isShow = record.isShow;
  }

  /**
   * Takes over a received message: its peer, type, time, text, sender and the sender's name and
   * face.
   */
  public void readFrom(MessageRecordInfo info)
  {
    this.uin = info.peerUin;
    this.msgType = info.msgType;
    this.msgTime = info.msgTime;
    this.lastMsg = info.content;
    this.lastMsgSender = info.fromUin;
    this.nickName = info.nickName;
    this.faceId = info.faceId;
  }

  /**
   * Reads the cursor's current row.
   */
  public void readFrom(Cursor cursor)
  {
    this.uin = cursor.getString(cursor.getColumnIndex("uin"));
    this.type = cursor.getInt(cursor.getColumnIndex("type"));
    this.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
    this.lastMsg = cursor.getString(cursor.getColumnIndex("lastMsg"));
    this.lastMsgSender = cursor.getString(cursor.getColumnIndex("lastMsgSender"));
    this.msgTime = cursor.getInt(cursor.getColumnIndex("msgTime"));
    this.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
    // Read as short to match the short that getValues writes.
    this.faceId = cursor.getShort(cursor.getColumnIndex("faceId"));
    this.unreadNum = cursor.getInt(cursor.getColumnIndex("unreadNum"));
    this.isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
  }

  @Override
  public ContentValues getValues()
  {
    ContentValues values = new ContentValues();
    values.put("uin", this.uin);
    values.put("type", Integer.valueOf(this.type));
    values.put("msgType", Integer.valueOf(this.msgType));
    values.put("lastMsg", this.lastMsg);
    values.put("lastMsgSender", this.lastMsgSender);
    values.put("msgTime", Integer.valueOf(this.msgTime));
    values.put("nickName", this.nickName);
    // Written to an INTEGER column, since TableBuilder maps short to INTEGER.
    values.put("faceId", Short.valueOf(this.faceId));
    values.put("unreadNum", Integer.valueOf(this.unreadNum));
    values.put("isShow", Integer.valueOf(this.isShow));
    return values;
  }
}
