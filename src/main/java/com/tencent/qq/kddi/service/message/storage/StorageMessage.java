/*
 * Maps one chat message between the MessageRecordInfo form and a database row. insert copies each
 * field into a MessageRecord and persists it through EntityManager, and fromCursor builds a new
 * instance from a row read by column name. The two mappings mirror each other, so a field added to
 * one must be added to the other. record and messageBody start as one object, so writing through
 * either name changes both.
 */
package com.tencent.qq.kddi.service.message.storage;

import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.message.remote.MessageRecordInfo;
import com.tencent.qq.kddi.service.storageutil.Storageable;

/**
 * A message kept in its chat's message table (the MessageRecord tables). record holds the
 * message; messageBody is the same record under the name the message decoders fill.
 */
public class StorageMessage implements Storageable
{
  public MessageRecordInfo record = new MessageRecordInfo();
  /**
   * Aliases the object in record rather than copying it; if record is later given a new object,
   * messageBody still points at the old one.
   */
  public MessageRecordInfo messageBody = this.record;

  /**
   * The message table of the chat with uin of the given type.
   */
  public static String getDBTableName(String uin, int type)
  {
    return MessageRecord.getTableName(uin, type);
  }

  /**
   * Stores the message in the table of its chat (peerUin, sessionType); returns the new row id,
   * or -1 when it could not be stored.
   */
  public long insert(SQLiteDatabase db)
  {
    MessageRecord mr = new MessageRecord();
    mr.selfuin = this.record.selfUin;
    mr.frienduin = this.record.peerUin;
    mr.senderuin = this.record.senderUin;
    mr.msg = this.record.content;
    mr.time = this.record.time;
    mr.isread = this.record.isRead;
    mr.issend = this.record.isSend;
    mr.istroop = this.record.sessionType;
    mr.msgtype = this.record.contentType;
    mr.extraflag = this.record.extraFlag;
    // The message seq goes to msgseq and the uid to shmsgseq; fromCursor reads them back from the
    // same columns.
    mr.msgseq = this.record.getMsgSeq();
    mr.shmsgseq = this.record.getMsgUid();
    // The id returned below is read from mr after persist, so it is only meaningful once persist
    // has stored the row.
    new EntityManager(db).persist(mr, false);
    return mr.getId();
  }

  /**
   * Nothing to prepare: the table of a chat is made when its first message is stored.
   */
  public void setDatabase(SQLiteDatabase db)
  {
  }

  /**
   * Reads the row the cursor is on now; the cursor must already be positioned and hold every
   * column named below. The receiver is left unchanged and the row goes into a new object.
   */
  public Storageable fromCursor(Cursor cursor)
  {
    StorageMessage msg = new StorageMessage();
    MessageRecordInfo r = msg.record;
    r.selfUin = cursor.getString(cursor.getColumnIndex("selfuin"));
    r.peerUin = cursor.getString(cursor.getColumnIndex("frienduin"));
    r.senderUin = cursor.getString(cursor.getColumnIndex("senderuin"));
    r.content = cursor.getString(cursor.getColumnIndex("msg"));
    r.time = cursor.getLong(cursor.getColumnIndex("time"));
    // isread and issend are stored as integers; any non-zero value reads back as true.
    r.isRead = cursor.getInt(cursor.getColumnIndex("isread")) != 0;
    r.isSend = cursor.getInt(cursor.getColumnIndex("issend")) != 0;
    r.sessionType = cursor.getInt(cursor.getColumnIndex("istroop"));
    r.contentType = cursor.getInt(cursor.getColumnIndex("msgtype"));
    r.extraFlag = cursor.getInt(cursor.getColumnIndex("extraflag"));
    r.setMsgSeq(cursor.getLong(cursor.getColumnIndex("msgseq")));
    r.setMsgUid(cursor.getLong(cursor.getColumnIndex("shmsgseq")));
    return msg;
  }
}
