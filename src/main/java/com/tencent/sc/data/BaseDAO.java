/*
 * Shares one database handle among the module's DAOs through a static field that DataBase.init
 * replaces when the account changes.
 */
package com.tencent.sc.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the module's DAOs: db is the current account's database, set by DataBase.init (null
 * until then).
 */
public class BaseDAO
{
  protected static SQLiteDatabase db;
}
