/*
 * Opens an account's database file by name at version 1 and wraps each database it hands out in a
 * new SQLiteDatabase. All wrappers share the one platform helper.
 */
package com.tencent.qq.kddi.app;

import android.content.Context;

/**
 * Opens an account's database file and hands it out wrapped as the app's SQLiteDatabase. The
 * tables are made by their users (entity managers, storages), so creating and upgrading the file
 * add nothing.
 */
public class SQLiteOpenHelper
{
  private final android.database.sqlite.SQLiteOpenHelper helper;

  public SQLiteOpenHelper(Context context, String name)
  {
    this.helper = new OpenHelper(context, name);
  }

  /**
   * The readable database.
   */
  public SQLiteDatabase getReadableDatabase()
  {
    return new SQLiteDatabase(this.helper.getReadableDatabase());
  }

  public SQLiteDatabase open()
  {
    // Always the writable database.
    return getWritableDatabase();
  }

  /**
   * The writable database.
   */
  public SQLiteDatabase getWritableDatabase()
  {
    return new SQLiteDatabase(this.helper.getWritableDatabase());
  }

  public void close()
  {
    this.helper.close();
  }

  private static class OpenHelper extends android.database.sqlite.SQLiteOpenHelper
  {
    OpenHelper(Context context, String name)
    {
      // Version 1 with an empty onCreate and onUpgrade, so the file is created empty and no
      // version change ever alters it.
      super(context, name, null, 1);
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
  }
}
