/*
 * Ties one named database to the entity managers that work on it: subclasses open or reuse the
 * database's helper in build, createEntityManager wraps that helper's writable database in a new
 * EntityManager, and stop closes the helper so the next build opens the database again.
 */
package com.tencent.qq.kddi.persistence;

import com.tencent.qq.kddi.app.SQLiteOpenHelper;

/**
 * One database (an account's, named by the factory) and the entity managers working on it.
 */
public abstract class EntityManagerFactory
{
  protected final String name;
  /**
   * Null while the database is closed; stop closes and clears it, and stop is synchronized so the
   * check and the clearing happen together.
   */
  protected SQLiteOpenHelper dbHelper;

  public EntityManagerFactory(String name)
  {
    this.name = name;
  }

  /**
   * The open helper of the database called name; built on the first call and kept until stop.
   */
  public abstract SQLiteOpenHelper build(String name);

  public EntityManager createEntityManager()
  {
    return new EntityManager(build(this.name).getWritableDatabase());
  }

  /**
   * Makes the tables of the given entity classes in helper's database, so statements that join
   * them find them before the first entity is stored.
   */
  protected static void createTables(SQLiteOpenHelper helper, Class[] classes)
  {
    EntityManager manager = new EntityManager(helper.getWritableDatabase());
    for (int i = 0; i < classes.length; i++) {
      manager.ensureTable(classes[i], EntityManager.newEntity(classes[i]).getTableName());
    }
  }

  /**
   * Closes the database; a later build opens it again.
   */
  public synchronized void stop()
  {
    if (this.dbHelper != null)
    {
      this.dbHelper.close();
      this.dbHelper = null;
    }
  }
}
