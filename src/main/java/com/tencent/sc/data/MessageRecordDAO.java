/*
 * Keeps one MessageRecord row per pair of uin and msgType: the latest message for that
 * conversation, plus its unread count and show flag. saveMessageRecords converts the incoming
 * infos and folds msgType 4 into 1. It skips msgType 2, takes the unread count from
 * ScCacheMgr.recentMsgCache, and upserts each record in one transaction. The remaining methods
 * query, compare or clear rows by those same keys. One lazily created instance creates the table
 * and sets the static TABLE_NAME.
 */
package com.tencent.sc.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.app.ScCacheMgr;
import com.tencent.sc.persistence.TableBuilder;

import java.util.List;

public class MessageRecordDAO
  extends BaseDAO
{
  static MessageRecordDAO mThis;
  static String TABLE_NAME = null;
  
  static
  {
    mThis = null;
  }
  
  /**
   * Package-private; outside code reaches the shared instance through getInstance.
   */
  MessageRecordDAO()
  {
    createTable();
  }
  
  public static synchronized MessageRecordDAO getInstance()
  {
    if (mThis == null) {
      mThis = new MessageRecordDAO();
    }
    return mThis;
  }
  
  public void createTable()
  {
    if (db == null) {
      return;
    }
    TABLE_NAME = new MessageRecord().getTableName();
    String str = TableBuilder.createSQLStatement(new MessageRecord());
    db.execSQL(str);
  }
  
  /**
   * Passes the selection and its arguments straight to SQLite, with rows ordered newest msgTime
   * first.
   */
  public Cursor queryRecords(String paramString, String[] paramArrayOfString)
  {
    return db.query(TABLE_NAME, null, paramString, paramArrayOfString, null, null, "msgTime DESC");
  }
  
  public Cursor queryAllRecords()
  {
    return db.query(TABLE_NAME, null, null, null, null, null, "msgTime DESC");
  }
  
  public void saveMessageRecords(List<MessageRecordInfo> paramList)
  {
    if ((paramList != null) && (paramList.size() > 0))
    {
      if (db == null) {
        return;
      }
      try
      {
        db.beginTransaction();
        int i = 0;
        while (i < paramList.size())
        {
          MessageRecordInfo localMessageRecordInfo = (MessageRecordInfo)paramList.get(i);
          MessageRecord localMessageRecord = new MessageRecord();
          localMessageRecord.readFrom(localMessageRecordInfo);
          // Type 4 is stored as type 1, so both kinds share one row per uin.
          if (localMessageRecord.msgType == 4) {
            localMessageRecord.msgType = 1;
          }
          if (localMessageRecord.msgType != 2)
          {
            if (ScCacheMgr.recentMsgCache.containsKey(localMessageRecord.uin))
            {
              // The count comes from the cache, not from the stored row. For example, a cached
              // unreadNum of 3 is saved as 4, and an uin absent from the cache starts at 1.
              localMessageRecord.unreadNum = ((MessageRecord)ScCacheMgr.recentMsgCache.get(localMessageRecord.uin)).unreadNum + 1;
              QLog.d("MessageRecordDAO", localMessageRecord.unreadNum + "");
            }
            else
            {
              localMessageRecord.unreadNum = 1;
            }
            insertOrUpdateRecord(localMessageRecord);
          }
          else
          {
            QLog.d("MessageRecordDAO", "old msg do not need to save");
          }
          i += 1;
        }
        db.setTransactionSuccessful();
      }
      catch (SQLException localSQLException)
      {
        localSQLException.printStackTrace();
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return;
      }
      finally
      {
        db.endTransaction();
      }
    }
  }
  
  /**
   * Returns true when no row exists for this uin and msgType, or when the stored msgTime is
   * strictly earlier. An equal time gives false.
   */
  public boolean isNewerThanStored(MessageRecord paramMessageRecord)
  {
    Cursor localCursor = db.query(TABLE_NAME, null, "uin=? and msgType=?", new String[] { paramMessageRecord.uin, "" + paramMessageRecord.msgType }, null, null, null);
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      MessageRecord localMessageRecord = new MessageRecord();
      localCursor.moveToFirst();
      localMessageRecord.readFrom(localCursor);
      localCursor.close();
      return localMessageRecord.msgTime < paramMessageRecord.msgTime;
    }
    localCursor.close();
    return true;
  }
  
  /**
   * Matches an existing row on uin plus msgType and overwrites it with every column from
   * getValues; otherwise it inserts a new row.
   */
  public void insertOrUpdateRecord(MessageRecord paramMessageRecord)
  {
    if (db != null)
    {
      MessageRecord localMessageRecord = new MessageRecord(paramMessageRecord);
      Cursor localCursor = db.query(TABLE_NAME, new String[] { "_id" }, "uin=? and msgType=?", new String[] { localMessageRecord.uin, "" + localMessageRecord.msgType }, null, null, null);
      boolean bool;
      if ((localCursor != null) && (localCursor.getCount() > 0))
      {
        localCursor.close();
        bool = true;
      }
      else
      {
        localCursor.close();
        bool = false;
      }
      if (bool) {
        db.update(TABLE_NAME, localMessageRecord.getValues(), "uin=? and msgType=?", new String[] { localMessageRecord.uin, "" + localMessageRecord.msgType });
      } else {
        db.insert(TABLE_NAME, null, localMessageRecord.getValues());
      }
      QLog.d("MessageRecordDAO", "insertOrUpdate   uin:" + localMessageRecord.uin + "   msg:" + localMessageRecord.lastMsg + "   unreadnum" + localMessageRecord.unreadNum + "   isShow:" + localMessageRecord.isShow);
    }
  }
  
  private void deleteAllRecords()
  {
    try
    {
      if (db != null) {
        db.delete(TABLE_NAME, null, null);
      }
    }
    catch (Exception localException) {}
  }
  
  private void deleteTypeOneRecords()
  {
    try
    {
      if (db != null) {
        db.delete(TABLE_NAME, "msgType=?", new String[] { "1" });
      }
    }
    catch (Exception localException) {}
  }
  
  /**
   * Zeroes isShow and unreadNum on every msgType 1 row; exceptions are ignored.
   */
  public void clearUnreadCounts()
  {
    try
    {
      if (db != null)
      {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("isShow", Integer.valueOf(0));
        localContentValues.put("unreadNum", Integer.valueOf(0));
        db.update(TABLE_NAME, localContentValues, "msgType=?", new String[] { "1" });
      }
    }
    catch (Exception localException) {}
  }
  
  public void deleteTypeEightRecords()
  {
    try
    {
      if (db != null) {
        db.delete(TABLE_NAME, "msgType=?", new String[] { "8" });
      }
    }
    catch (Exception localException) {}
  }
  
  /**
   * Besides the uin and type arguments, this always restricts the delete to msgType "1".
   */
  public void deleteRecordByUinAndType(String paramString1, String paramString2)
  {
    try
    {
      if (db != null) {
        db.delete(TABLE_NAME, "uin=? and type=? and msgType=?", new String[] { paramString1, paramString2, "1" });
      }
    }
    catch (Exception localException) {}
  }
  
  private boolean hasRecord(MessageRecord paramMessageRecord)
  {
    Cursor localCursor = db.query(TABLE_NAME, new String[] { "_id" }, "uin=? and msgType=?", new String[] { paramMessageRecord.uin, "" + paramMessageRecord.msgType }, null, null, null);
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      localCursor.close();
      return true;
    }
    localCursor.close();
    return false;
  }
  
  /**
   * Folds msgType 4 into 1 on the caller's own object before the lookup. A missing column reads as
   * "" or 0. Example: with stored text "hi" at time 100, an incoming "hi " at time 104 is a
   * duplicate, but at time 105 it is not.
   */
  public boolean isDuplicateMessage(MessageRecord paramMessageRecord)
  {
    if (paramMessageRecord.msgType == 4) {
      paramMessageRecord.msgType = 1;
    }
    Cursor localCursor = db.query(TABLE_NAME, new String[] { "lastMsg", "msgTime" }, "uin=? and msgType=?", new String[] { paramMessageRecord.uin, "" + paramMessageRecord.msgType }, null, null, null);
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      localCursor.moveToFirst();
      int k = localCursor.getColumnIndex("lastMsg");
      String str;
      if (k != -1) {
        str = localCursor.getString(k);
      } else {
        str = "";
      }
      int j = localCursor.getColumnIndex("msgTime");
      int i;
      if (j != -1) {
        i = localCursor.getInt(j);
      } else {
        i = 0;
      }
      localCursor.close();
      QLog.d("MessageRecordDAO", paramMessageRecord.lastMsg + " " + paramMessageRecord.msgTime + " : " + str + " " + i);
      // same text within 5 time units counts as a duplicate
      if ((str.trim().equals(paramMessageRecord.lastMsg.trim())) && (Math.abs(i - paramMessageRecord.msgTime) < 5))
      {
        QLog.d("MessageRecordDAO", paramMessageRecord.lastMsg + " " + paramMessageRecord.msgTime + " is duplicate with " + str + " " + i);
        return true;
      }
      return false;
    }
    localCursor.close();
    return false;
  }
}
