/*
 * Gives per-account database access to objects that write themselves and rebuild themselves from
 * cursor rows. A static map keeps one manager per account key. Each method opens the account's
 * database through getWritableDatabase, often binds it to the producer with setDatabase, and then
 * either lets the object insert itself or turns each cursor row into a new object through
 * fromCursor. acquire and release count references, and reaching zero only clears the static
 * last-created reference. trimRecords copies the oldest rows into a second database, or just
 * deletes them.
 */
package com.tencent.qq.kddi.service.storageutil;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.common.app.AbsAppInter;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StorageManager {
  /**
   * Holds the manager most recently created by instance(key). clear() nulls this field but leaves
   * the entry in mgrs, so instance(key) keeps returning the cached manager.
   */
  private static StorageManager manager;

  /**
   * Maps each account key to its manager; a key mapped to null is treated like a missing key and
   * replaced.
   */
  static HashMap mgrs = new HashMap();
  private Map entries = new ConcurrentHashMap();
  /**
   * Counts acquire calls that have not yet been matched by release.
   */
  private AtomicInteger refCount = new AtomicInteger();
  private String accountKey;
  private static final String tag = "StorageManager";

  private StorageManager(String key) {
    this.accountKey = key;
  }

  /**
   * Returns the cached manager for the key and creates and stores one on first use; HashMap
   * accepts a null key, which gives one shared manager.
   */
  public static StorageManager instance(String key) {
    if ((!mgrs.containsKey(key)) || (mgrs.get(key) == null)) {
      manager = new StorageManager(key);
      mgrs.put(key, manager);
    }

    return (StorageManager)mgrs.get(key);
  }

  /**
   * Uses the account of the application's app interface as the key; the context must be a
   * BaseApplicationImpl whose app interface is an AbsAppInter.
   */
  public static StorageManager instance()
  {
    BaseApplicationImpl app = (BaseApplicationImpl)BaseApplication.getContext();
    return instance(((AbsAppInter)app.appInterface).account);
  }

  public final void acquire()
  {
    this.refCount.incrementAndGet();
  }

  public final void release()
  {
    // Reaching zero or below calls clear(); for example, a release with no prior acquire goes from
    // 0 to -1.
    if (this.refCount.decrementAndGet() <= 0) {
      clear();
    }

  }

  private static void clear()
  {
    manager = null;
  }

  /**
   * Resolves the account from the application's app interface, then applies the per-uin rules of
   * the overload.
   */
  public static SQLiteDatabase getWritableDatabase()
  {
    BaseApplicationImpl app = (BaseApplicationImpl)BaseApplication.getContext();
    return getWritableDatabase(((AbsAppInter)app.appInterface).account);
  }

  /**
   * A null current account, or a uin whose text differs from the current uin, builds
   * and opens a database through the entity manager factory for that uin; otherwise the app
   * interface's readable database is returned.
   */
  public static SQLiteDatabase getWritableDatabase(String uin)
  {
    BaseApplicationImpl app = (BaseApplicationImpl)BaseApplication.getContext();
    QQAppInterface appInterface = (QQAppInterface)app.appInterface;
    SQLiteDatabase db = null;
    if ((appInterface.getCurrentAccount() == null) || (!TextUtils.equals(uin, appInterface.getCurrentUin())))
    {
      return appInterface.getEntityManagerFactory(uin).build(uin).open();
    }
    db = appInterface.getReadableDb(uin);
    return db;
  }

  /**
   * Returns the app interface's current readable database, whatever the manager's account is.
   */
  private static SQLiteDatabase getSDWritableDatabase()
  {
    BaseApplicationImpl app = (BaseApplicationImpl)BaseApplication.getContext();
    QQAppInterface appInterface = (QQAppInterface)app.appInterface;
    return appInterface.getCurrentReadableDb();
  }

  private static void closeDatabase()
  {
  }

  private void bindDatabase(Storageable s)
  {
    s.setDatabase(getWritableDatabase(this.accountKey));
  }

  /**
   * Returns whatever s.insert reports for the account's database.
   */
  public final long save(Storageable s)
  {
    return s.insert(getWritableDatabase(this.accountKey));
  }

  // For each item, deletes the rows matching its where arguments, then inserts it.
  public final long replaceAll(List storage, String table, String where, String[][] args)
  {
    // args needs one where-argument array per item, because item i deletes with args[i] and is
    // then inserted; with 3 items, args needs length 3 or the exception resets the count. Any
    // exception makes the result 0, but deletes and inserts already run are not undone here. An
    // empty or null list returns 0 before any database is opened.
    long affected = 0L;
    if ((storage == null) || (storage.size() <= 0))
      return affected;
    ((Storageable)storage.get(0)).setDatabase(getWritableDatabase(this.accountKey));
    // Only the first item gets setDatabase; the others receive the database only through
    // insert(db).
    SQLiteDatabase db = getWritableDatabase(this.accountKey);
    try
    {
      for (int i = 0; i < storage.size(); i++) {
        Storageable s = (Storageable)storage.get(i);
        db.delete(table, where, args[i]);
        affected += s.insert(db);
      }
    }
    catch (Exception e)
    {
      affected = 0L;
    }
    return affected;
  }

  public final long insertAll(List storage)
  {
    // Sums the insert results of all items. An empty or null list gives 0, and an exception
    // part-way gives 0 while earlier inserts stay written.
    long affected = 0L;
    if ((storage == null) || (storage.size() <= 0))
      return affected;
    ((Storageable)storage.get(0)).setDatabase(getWritableDatabase(this.accountKey));
    SQLiteDatabase db = getWritableDatabase(this.accountKey);
    try
    {
      for (int i = 0; i < storage.size(); i++) {
        Storageable s = (Storageable)storage.get(i);
        affected += s.insert(db);
      }
    }
    catch (Exception e)
    {
      affected = 0L;
    }
    return affected;
  }

  public final List queryList(Storageable producer, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit)
  {
    List e = null;
    producer.setDatabase(getWritableDatabase(this.accountKey));
    SQLiteDatabase db = getWritableDatabase(this.accountKey);
    // The result is never null: when no row matches it is an empty list.
    e = new ArrayList();
    Cursor cursor = null;
    QLog.d("query", getClass().getName() + " query");
    // Arguments go to the app database wrapper in the order table, columns, selection, args,
    // groupBy, orderBy, limit.
    cursor = db.query(table, columns, selection, selectionArgs, groupBy, orderBy, limit);
    // Each row yields a fresh object from producer.fromCursor; the producer itself is not added.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do
        e.add(producer.fromCursor(cursor));
      while (cursor.moveToNext());
    }
    // The cursor is closed only on this normal path; an exception from query or fromCursor
    // propagates to the caller.
    cursor.close();
    return e;
  }

  /**
   * Runs queryList with all columns and no grouping, order or limit, so every matching row is
   * built before the first is taken; returns null when none match.
   */
  public final Storageable queryFirst(Storageable producer, String table, String selection, String[] args) {
    List ret = queryList(producer, table, null, selection, args, null, null, null);
    if ((ret != null) && (ret.size() > 0)) {
      return (Storageable)ret.get(0);
    }
    return null;
  }

  public final Storageable get(Storageable producer, String th, String selection, String[] selectionArgs) {
    return queryFirst(producer, th, selection, selectionArgs);
  }

  /**
   * Binds the account's database to the producer, then returns that database's delete count.
   */
  public final int deleteRows(Storageable producer, String table, String whereClause, String[] whereArgs)
  {
    producer.setDatabase(getWritableDatabase(this.accountKey));
    return getWritableDatabase(this.accountKey).delete(table, whereClause, whereArgs);
  }

  /**
   * Binds the account's database to the producer, then returns that database's update count.
   */
  public final int updateRows(Storageable producer, String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    producer.setDatabase(getWritableDatabase(this.accountKey));

    return getWritableDatabase(this.accountKey).update(table, values, whereClause, whereArgs);
  }

  public final int update(Storageable producer, String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    return updateRows(producer, table, values, whereClause, whereArgs);
  }

  /**
   * Stores each message; returns the row id of the last one (-1 when it was not stored).
   */
  public final long saveMessages(List messages)
  {
    // Because id starts at -1, an empty list returns -1; a null list throws before any insert.
    long id = -1L;
    SQLiteDatabase db = getWritableDatabase(this.accountKey);
    for (int i = 0; i < messages.size(); i++) {
      id = ((Storageable)messages.get(i)).insert(db);
    }
    return id;
  }

  /**
   * Same as queryList.
   */
  public final List queryMessages(Storageable producer, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit)
  {
    return queryList(producer, table, columns, selection, selectionArgs, groupBy, orderBy, limit);
  }

  /**
   * Inserts a raw ContentValues row and returns the database's insert result.
   */
  private long insertRow(Storageable producer, String table, String nullColumnHack, ContentValues values)
  {
    producer.setDatabase(getWritableDatabase(this.accountKey));
    return getWritableDatabase(this.accountKey).insert(table, nullColumnHack, values);
  }

  // Copies the oldest moveLimit rows into sdDb (when given) and deletes them from the working database.
  private boolean trimRecords(String table, Storageable producer, SQLiteDatabase sdDb, String moveLimit)
  {
    int start = 0;
    int end = 0;
    boolean result = false;

    // The id bound is appended once the cut point is known.
    String deleteMsg = "delete from " + table + " where " + "_id" + " < ";

    SQLiteDatabase db = getWritableDatabase(this.accountKey);
    try
    {
      QLog.d("query", getClass().getName() + " move");
      // Queries the whole table without ordering, and the first and last rows supply start and
      // end. An empty table makes getInt fail, and the outer handler then returns false.
      Cursor cursor = db.query(table, null, null, null, null, null, null);

      cursor.moveToFirst();
      start = cursor.getInt(cursor.getColumnIndex("_id"));

      cursor.moveToLast();
      end = cursor.getInt(cursor.getColumnIndex("_id"));

      int allCount = cursor.getCount();
      cursor.close();
      QLog.d("wdc", "allCount  : " + allCount);
      QLog.d("wdc", "first id : " + start);
      QLog.d("wdc", "last id : " + end);
      // For example, first _id 100, 50 rows and moveLimit "20" give deleteId 120, and since 120 <
      // 150 the rows with _id below 120 are trimmed. moveLimit "50" gives 150, so nothing is
      // trimmed. A non-numeric moveLimit throws and ends in false.
      int deleteId = start + Integer.valueOf(moveLimit).intValue();
      QLog.d("wdc", "delete id : " + deleteId);
      if (deleteId >= start + allCount)
      {
        return false;
      }

      deleteMsg = deleteMsg + deleteId;
      QLog.d("wdc", "last delete id < " + deleteId);

      if (sdDb != null)
      {
        QLog.d("wdc", new StringBuilder().append("move begin moveLimit : ").append(moveLimit).toString());
        long ms = System.currentTimeMillis();
        // Copies use queryList with empty-string groupBy, orderBy and limit, and each row is
        // inserted into sdDb through its own insert.
        List valueList = queryList(producer, table, null, "_id<?", new String[] { deleteId + "" }, "", "", "");

        QLog.d("wdc", "move begin list size: " + valueList.size());

        for (Storageable st : (List<Storageable>) valueList) {
          st.insert(sdDb);
        }
        QLog.d("wdc", "move end and time interval 1111 =" + (System.currentTimeMillis() - ms));
        try
        {
          // Runs the raw delete on the inner database and swallows failures, so true is returned
          // after copying even if the delete did not happen.
          db.db.execSQL(deleteMsg);
        }
        catch (Throwable ignored)
        {
        }

        QLog.d("wdc", "move end and time interval =" + (System.currentTimeMillis() - ms));
        return true;
      }
      else {
        QLog.d("wdc", "sdcard not exist and move fail; delete memory message ");
        // Without sdDb, the rows are deleted without being copied and the result is false.
        try {
          db.db.execSQL(deleteMsg);
        } catch (Throwable ignored) {
        }
        return false;
      }
    }
    catch (Exception ex)
    {
    }
    return result;
  }
}
