/*
 * Contract for a row object: it inserts itself, accepts a database, and builds new instances from
 * cursor rows.
 */
package com.tencent.qq.kddi.service.storageutil;

import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;

public abstract interface Storageable
{
  public abstract long insert(SQLiteDatabase db);

  public abstract void setDatabase(SQLiteDatabase db);

  public abstract Storageable fromCursor(Cursor cursor);
}
