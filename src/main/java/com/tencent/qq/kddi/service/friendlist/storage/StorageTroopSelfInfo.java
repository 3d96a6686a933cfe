package com.tencent.qq.kddi.service.friendlist.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.TroopSelfInfo;
import com.tencent.qq.kddi.service.storageutil.Storageable;

public class StorageTroopSelfInfo
  implements Storageable
{
  public static final String TABLE_TROOPSELF_INFO = new TroopSelfInfo().getTableName();
  private long time = 0L;
  private long troopCode = 0L;
  private long troopUin = 0L;
  private String uin = "";
  
  private String getUin()
  {
    return uin;
  }
  
  public final long getTime()
  {
    return time;
  }
  
  public final long getTroopCode()
  {
    return troopCode;
  }
  
  public final long getTroopUin()
  {
    return troopUin;
  }
  
  @Override
  public final void setDatabase(SQLiteDatabase paramSQLiteDatabase)
  {
    String str = "CREATE TABLE IF NOT EXISTS " + TABLE_TROOPSELF_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,uin TEXT,troopuin INTEGER,troopcode INTEGER,time INTEGER);";
    try
    {
      paramSQLiteDatabase.db.execSQL(str);
      return;
    }
    catch (Throwable localThrowable) {}
  }
  
  public final void setTime(long paramLong)
  {
    time = paramLong;
  }
  
  public final void setTroopCode(long paramLong)
  {
    troopCode = paramLong;
  }
  
  public final void setTroopUin(long paramLong)
  {
    troopUin = paramLong;
  }
  
  public final void setUin(String paramString)
  {
    uin = paramString;
  }
  
  @Override
  public final long insert(SQLiteDatabase paramSQLiteDatabase)
  {
    setDatabase(paramSQLiteDatabase);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("uin", uin);
    localContentValues.put("troopuin", Long.valueOf(troopUin));
    localContentValues.put("troopcode", Long.valueOf(troopCode));
    localContentValues.put("time", Long.valueOf(time));
    return paramSQLiteDatabase.insertRow(TABLE_TROOPSELF_INFO, localContentValues);
  }
  
  @Override
  public final Storageable fromCursor(Cursor paramCursor)
  {
    StorageTroopSelfInfo localStorageTroopSelfInfo = new StorageTroopSelfInfo();
    localStorageTroopSelfInfo.uin = paramCursor.getString(paramCursor.getColumnIndex("uin"));
    localStorageTroopSelfInfo.troopUin = paramCursor.getLong(paramCursor.getColumnIndex("troopuin"));
    localStorageTroopSelfInfo.troopCode = paramCursor.getLong(paramCursor.getColumnIndex("troopcode"));
    localStorageTroopSelfInfo.time = paramCursor.getLong(paramCursor.getColumnIndex("time"));
    return localStorageTroopSelfInfo;
  }
}
