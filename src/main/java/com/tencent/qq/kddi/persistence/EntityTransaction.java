/*
 * Wraps the database's own transaction calls in two flags, so that commit and end do nothing
 * outside a begun transaction and setTransactionSuccessful runs at most once per begin.
 */
package com.tencent.qq.kddi.persistence;

import android.database.sqlite.SQLiteDatabase;

/**
 * A transaction on an account's database: begin, commit to keep the work, end to finish. Ending
 * without commit rolls back everything written since begin.
 */
public class EntityTransaction
{
  private final SQLiteDatabase db;
  private boolean active;
  private boolean successful;

  EntityTransaction(SQLiteDatabase db)
  {
    this.db = db;
  }

  public void begin()
  {
    this.db.beginTransaction();
    this.active = true;
  }

  /**
   * Marks the work as successful (once; a second commit changes nothing); it is written when end
   * runs.
   */
  public void commit()
  {
    if (this.active && !this.successful) {
      this.successful = true;
      this.db.setTransactionSuccessful();
    }
  }

  /**
   * Ends a begun transaction; does nothing when begin did not run (or end already did).
   */
  public void end()
  {
    if (this.active)
    {
      this.active = false;
      // Reset here because otherwise the next transaction's commit would still see it as true and
      // skip setTransactionSuccessful, and that work would roll back at end.
      this.successful = false;
      this.db.endTransaction();
    }
  }

  boolean isActive()
  {
    return this.active;
  }
}
