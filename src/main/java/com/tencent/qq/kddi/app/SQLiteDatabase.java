/*
 * Wraps a platform database so that queries, counts, updates and deletes on a table that does not
 * exist give an empty cursor or zero instead of throwing. Every other SQLite error still
 * propagates. A missing table is recognised by the text of the exception message. insert and
 * getTableNames pass the platform calls through without this guard.
 */
package com.tencent.qq.kddi.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;

/**
 * An account's open database as the app uses it. The platform database is reachable under the
 * three names the callers use (db, database, sqlite). Tables are created by their users when
 * first written (message tables per chat, for one), so reading, counting, updating or deleting in
 * a table that does not exist yet acts on no rows instead of failing.
 */
public class SQLiteDatabase
{
  public final android.database.sqlite.SQLiteDatabase db;
  public final android.database.sqlite.SQLiteDatabase database;
  public final android.database.sqlite.SQLiteDatabase sqlite;

  public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db)
  {
    this.db = db;
    this.database = db;
    this.sqlite = db;
  }

  private static boolean isMissingTable(SQLiteException e)
  {
    // Callers rethrow any SQLiteException whose message is null or lacks this text.
    String message = e.getMessage();
    return (message != null) && (message.contains("no such table"));
  }

  private static Cursor noRows(String[] columns)
  {
    // An empty cursor with the requested columns. Without requested columns, as for rawQuery or a
    // query of all columns, it has a single _id column. Callers can iterate and close it like any
    // other cursor.
    return new MatrixCursor(columns != null ? columns : new String[] { "_id" });
  }

  public Cursor rawQuery(String sql, String[] selectionArgs)
  {
    try
    {
      return this.db.rawQuery(sql, selectionArgs);
    }
    catch (SQLiteException e)
    {
      if (!isMissingTable(e)) {
        throw e;
      }
      return noRows(null);
    }
  }

  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs)
  {
    return query(table, columns, selection, selectionArgs, null, null, null);
  }

  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit)
  {
    try
    {
      // having is always null; groupBy, orderBy and limit pass through unchanged.
      return this.db.query(table, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
    }
    catch (SQLiteException e)
    {
      if (!isMissingTable(e)) {
        throw e;
      }
      return noRows(columns);
    }
  }

  /**
   * The number of rows of the table matching the selection.
   */
  public int count(String table, String selection, String[] selectionArgs)
  {
    try
    {
      // queryNumEntries returns a long, narrowed to int here.
      return (int)DatabaseUtils.queryNumEntries(this.db, table, selection, selectionArgs);
    }
    catch (SQLiteException e)
    {
      if (!isMissingTable(e)) {
        throw e;
      }
      return 0;
    }
  }

  public int getCount(String table, String selection, String[] selectionArgs)
  {
    return count(table, selection, selectionArgs);
  }

  public int getRowCount(String table)
  {
    return count(table, null, null);
  }

  public String[] getTableNames()
  {
    Cursor cursor = this.db.rawQuery("select name from sqlite_master where type=?", new String[] { "table" });
    // The array is sized by the row count, so it holds exactly one name per table row of
    // sqlite_master.
    String[] names = new String[cursor.getCount()];
    for (int i = 0; cursor.moveToNext(); i++) {
      names[i] = cursor.getString(0);
    }
    cursor.close();
    return names;
  }

  /**
   * Returns the new row id, or -1 when the row could not be inserted.
   */
  public long insert(String table, String nullColumnHack, ContentValues values)
  {
    return this.db.insert(table, nullColumnHack, values);
  }

  public long insert(String table, ContentValues values)
  {
    return insert(table, null, values);
  }

  public long insertRow(String table, ContentValues values)
  {
    return insert(table, null, values);
  }

  public long insertValues(String table, ContentValues values)
  {
    return insert(table, null, values);
  }

  public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    try
    {
      return this.db.update(table, values, whereClause, whereArgs);
    }
    catch (SQLiteException e)
    {
      if (!isMissingTable(e)) {
        throw e;
      }
      return 0;
    }
  }

  public int delete(String table, String whereClause, String[] whereArgs)
  {
    try
    {
      return this.db.delete(table, whereClause, whereArgs);
    }
    catch (SQLiteException e)
    {
      if (!isMissingTable(e)) {
        throw e;
      }
      return 0;
    }
  }
}
