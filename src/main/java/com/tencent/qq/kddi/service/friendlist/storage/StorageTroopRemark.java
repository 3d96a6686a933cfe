package com.tencent.qq.kddi.service.friendlist.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.Storageable;

import friendlist.stTroopRemarkInfo;

public class StorageTroopRemark
  implements Storageable
{
  public static final String TABLE_TROOP_REMARK = "msf_troop_remark";
  public stTroopRemarkInfo remarkInfo = new stTroopRemarkInfo();
  public String troopCode = "";
  public String troopUin = "";
  
  private String getTroopCode()
  {
    return troopCode;
  }
  
  private String getTroopUin()
  {
    return troopUin;
  }
  
  public final stTroopRemarkInfo getRemarkInfo()
  {
    return remarkInfo;
  }
  
  @Override
  public final void setDatabase(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      paramSQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS msf_troop_remark (_ID INTEGER PRIMARY KEY AUTOINCREMENT,troopuin TEXT,troopcode TEXT,memberuin INTEGER,nickname TEXT,remark TEXT);");
      return;
    }
    catch (Throwable localThrowable) {}
  }
  
  public final void setRemarkInfo(stTroopRemarkInfo paramstTroopRemarkInfo)
  {
    remarkInfo = paramstTroopRemarkInfo;
  }
  
  public final void setTroopCode(String paramString)
  {
    troopCode = paramString;
  }
  
  public final void setTroopUin(String paramString)
  {
    troopUin = paramString;
  }
  
  @Override
  public final long insert(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      paramSQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS msf_troop_remark (_ID INTEGER PRIMARY KEY AUTOINCREMENT,troopuin TEXT,troopcode TEXT,memberuin INTEGER,nickname TEXT,remark TEXT);");
    }
    catch (Throwable localThrowable) {}
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("troopuin", troopUin);
    localContentValues.put("troopcode", troopCode);
    localContentValues.put("memberuin", Long.valueOf(remarkInfo.MemberUin));
    localContentValues.put("nickname", remarkInfo.strNick);
    localContentValues.put("remark", remarkInfo.strRemark);
    return paramSQLiteDatabase.insertRow("msf_troop_remark", localContentValues);
  }
  
  @Override
  public final Storageable fromCursor(Cursor paramCursor)
  {
    StorageTroopRemark localStorageTroopRemark = new StorageTroopRemark();
    localStorageTroopRemark.troopUin = paramCursor.getString(paramCursor.getColumnIndex("troopuin"));
    localStorageTroopRemark.troopCode = paramCursor.getString(paramCursor.getColumnIndex("troopcode"));
    localStorageTroopRemark.remarkInfo.MemberUin = paramCursor.getLong(paramCursor.getColumnIndex("memberuin"));
    localStorageTroopRemark.remarkInfo.strNick = paramCursor.getString(paramCursor.getColumnIndex("nickname"));
    localStorageTroopRemark.remarkInfo.strRemark = paramCursor.getString(paramCursor.getColumnIndex("remark"));
    return localStorageTroopRemark;
  }
}
