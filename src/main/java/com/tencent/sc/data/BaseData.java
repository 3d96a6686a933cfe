/*
 * Base of the row classes: each subclass supplies its column values, and its table name comes from
 * its runtime class.
 */
package com.tencent.sc.data;

import android.content.ContentValues;

/**
 * A row of one of the module's tables (see TableBuilder): the table is named after the class and
 * getValues gives the row's column values.
 */
public abstract class BaseData
{
  public abstract ContentValues getValues();

  /**
   * Uses the runtime class, so a subclass such as RemindFeed gets a table of its own rather than
   * its parent's.
   */
  public String getTableName()
  {
    return getClass().getSimpleName();
  }
}
