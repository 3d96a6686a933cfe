/*
 * Opens an SQLite database per account: the uin names the database file, at schema version 1.
 * Creation adds no tables, an upgrade drops every table whose name starts with "msf", and
 * finalization closes the helper.
 */
package com.tencent.qq.kddi.service.storageutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qphone.base.util.QLog;

public class StorageOpenHelper extends SQLiteOpenHelper
{
  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "msf_database";

  private StorageOpenHelper(Context context, String uin)
  {
    super(context, uin, null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    QLog.d("query", getClass().getName() + " onUpgrade");
    // Lists table names from sqlite_master. The loop reads the current row before checking
    // moveToNext, so it expects at least one table.
    Cursor cursor = db.query("sqlite_master", new String[] { "\"name\"" }, "type=?", new String[] { "table" }, null, null, null);
    if (cursor != null)
    {
      cursor.moveToFirst();
      while (true)
      {
        String tableName = cursor.getString(0);
        if (tableName.startsWith("msf"))
        {
          db.execSQL("DROP TABLE " + tableName);
        }

        if (!cursor.moveToNext()) {
          break;
        }
      }
    }
    cursor.close();
  }

  @Override
  protected void finalize()
  {
    try
    {
      // Any exception from close is ignored.
      close();
    }
    catch (Exception e)
    {
    }
  }
}
