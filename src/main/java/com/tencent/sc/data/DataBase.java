/*
 * Keeps one process-wide holder of the context, the open helper and the uin it was opened for.
 * getInstance must run before init. init reopens the database only when the account differs from
 * the open one. When it reopens, it swaps the handle in BaseDAO and clears the cached DAO
 * singletons so they are rebuilt against the new database.
 */
package com.tencent.sc.data;

import android.content.Context;

import com.tencent.qq.kddi.app.SQLiteOpenHelper;

/**
 * The database of this module for the current account (AccountInfo.uin): the file
 * "sc<uin>.db" among the application's databases.
 */
public class DataBase
{
  private static DataBase instance;

  private final Context context;
  private SQLiteOpenHelper helper;
  private String uin;

  private DataBase(Context context)
  {
    this.context = context;
  }

  public static synchronized DataBase getInstance(Context context)
  {
    if (instance == null) {
      instance = new DataBase(context);
    }
    return instance;
  }

  /**
   * Opens the current account's database for the DAOs. For another account than the open one, the
   * old database is closed and the DAOs are made again, so each creates its table in the new one.
   */
  public static synchronized void init()
  {
    // Precondition: getInstance has already run, because base is used without a null check.
    DataBase base = instance;
    String uin = AccountInfo.uin;
    // Same account and already open: the current handle stays, and the DAOs keep their singletons.
    if ((base.helper != null) && (uin != null) && (uin.equals(base.uin))) {
      return;
    }
    if (base.helper != null) {
      base.helper.close();
    }
    base.uin = uin;
    base.helper = new SQLiteOpenHelper(base.context, "sc" + uin + ".db");
    // The DAOs read BaseDAO.db, so the handle is replaced before their singletons are cleared.
    BaseDAO.db = base.helper.getWritableDatabase().db;
    FriendFeedDAO.mThis = null;
    RemindFeedDataDAO.mThis = null;
    MessageRecordDAO.mThis = null;
    UserInfoDAO.mThis = null;
    UserIconUrlDAO.mThis = null;
  }
}
