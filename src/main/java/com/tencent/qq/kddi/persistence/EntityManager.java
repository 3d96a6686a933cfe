/*
 * Reflection-based store for Entity subclasses over one account database. Column lists are found
 * once per class from its public non-static, non-final, non-transient fields of supported types,
 * then cached. The Unique fields among those columns form both the table's UNIQUE constraint and
 * the lookup keys of findByKeys. Every class-based read or write first calls ensureTable. Reads
 * build fresh entities from cursor rows. Writes turn fields into ContentValues, and the entity's
 * row id decides between insert and update.
 */
package com.tencent.qq.kddi.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.tencent.qq.kddi.app.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores and reads entities in one account's database. An entity's table has an "_id" row id
 * followed by one column per public instance field (String, numbers, boolean, byte[]); fields
 * marked Unique are its key. Tables are created on first use. Writes go to the database at once
 * (or when the transaction from getTransaction is committed).
 */
public class EntityManager
{
  /**
   * Shared by all managers and guarded by synchronizing on itself. It maps each class to its
   * column fields.
   */
  private static final Map COLUMNS = new HashMap();

  private final SQLiteDatabase db;
  /**
   * Names of the tables this manager has already ensured. It is a synchronized set so that
   * concurrent calls can add to it.
   */
  private final Set tables = Collections.synchronizedSet(new HashSet());
  /**
   * Created lazily by getTransaction and reused for every later call.
   */
  private EntityTransaction transaction;

  public EntityManager(SQLiteDatabase db)
  {
    this.db = db;
  }

  // ------------------------------------------------------------------
  // lookups

  /**
   * The entity whose (first) key field equals key, or null.
   */
  public Entity find(Class<? extends Entity> clazz, String key)
  {
    // For a class with several keys, only the first is matched. For RecentUser, a uin alone
    // matches whichever row of that uin comes first.
    return findByKeys(clazz, new String[] { key });
  }

  /**
   * The entity with the given row id, or null.
   */
  public Entity find(Class<? extends Entity> clazz, long id)
  {
    // Goes through first, so an empty table or an unknown id gives null.
    return first(clazz, "_id=?", new String[] { String.valueOf(id) });
  }

  public Entity findByKey(Class<? extends Entity> clazz, String key)
  {
    return find(clazz, key);
  }

  /**
   * The entity whose key fields, in declaration order, equal the given keys, or null.
   */
  public Entity findByKeys(Class<? extends Entity> clazz, String... keys)
  {
    // Keys pair with key fields by position. Passing more keys than the class has key fields
    // throws ArrayIndexOutOfBoundsException.
    Field[] keyFields = keys(clazz);
    StringBuilder selection = new StringBuilder();
    for (int i = 0; i < keys.length; i++)
    {
      // No row holds a null key, and a null value cannot be bound.
      if (keys[i] == null) {
        return null;
      }
      if (i > 0) {
        selection.append(" and ");
      }
      selection.append(keyFields[i].getName()).append("=?");
    }
    return first(clazz, selection.toString(), keys);
  }

  private Entity first(Class<? extends Entity> clazz, String selection, String[] args)
  {
    List list = query(clazz, selection, args, null);
    // query returns null rather than an empty list, so any non-null list here has at least one
    // element.
    return list != null ? (Entity)list.get(0) : null;
  }

  /**
   * The entities of the class's own table that match; null when none does.
   */
  public List query(Class<? extends Entity> clazz, String selection, String[] selectionArgs, String orderBy)
  {
    // A throwaway instance is made only to ask for its table name, so the class needs an
    // accessible no-argument constructor.
    return query(clazz, newEntity(clazz).getTableName(), selection, selectionArgs, orderBy);
  }

  /**
   * The entities of the named table that match; null when none does.
   */
  public List query(Class<? extends Entity> clazz, String table, String selection, String[] selectionArgs, String orderBy)
  {
    // The table is created first, so a missing table becomes an empty one and this call returns
    // null.
    ensureTable(clazz, table);
    Cursor cursor = this.db.db.query(table, null, selection, selectionArgs, null, null, orderBy);
    List list = null;
    try
    {
      // The list is created on the first row, which is what lets callers read null as "no match".
      while (cursor.moveToNext())
      {
        if (list == null) {
          list = new ArrayList();
        }
        list.add(read(clazz, cursor));
      }
    }
    finally
    {
      // Closed in finally so that a failure while reading fields still releases the cursor.
      cursor.close();
    }
    return list;
  }

  /**
   * The matching rows of a table as a cursor the caller closes; null when the table does not exist
   * yet (or the query fails).
   */
  public Cursor query(String table, String selection, String[] selectionArgs, String orderBy)
  {
    try
    {
      // There is no class to derive columns from, so there is no ensureTable here. A missing table
      // surfaces as SQLiteException and is turned into null.
      return this.db.db.query(table, null, selection, selectionArgs, null, null, orderBy);
    }
    catch (SQLiteException e)
    {
      return null;
    }
  }

  public Cursor queryCursor(String table, String selection, String[] selectionArgs, String orderBy)
  {
    return query(table, selection, selectionArgs, orderBy);
  }

  // ------------------------------------------------------------------
  // writes

  /**
   * Inserts the entity into its table and gives it the new row id. With replace, a row holding the
   * same key is replaced; without, such a row makes the insert fail. Returns whether it was stored.
   */
  public boolean persist(Entity entity, boolean replace)
  {
    String table = entity.getTableName();
    ensureTable(entity.getClass(), table);
    // The row id is not among the values, so SQLite assigns a new one.
    ContentValues values = values(entity);
    long id;
    if (replace) {
      // CONFLICT_REPLACE deletes the row holding the same Unique key and inserts a new row, so the
      // stored record gets a new _id.
      id = this.db.db.insertWithOnConflict(table, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    } else {
      // insert returns -1 on a constraint conflict instead of throwing, which is what produces the
      // false result.
      id = this.db.db.insert(table, null, values);
    }
    // On failure the entity keeps its old id, which is -1 for a new entity.
    if (id != -1L) {
      entity._id = id;
    }
    return id != -1L;
  }

  /**
   * Inserts an entity that is not stored yet (see persist), otherwise writes it back.
   */
  public boolean persistOrReplace(Entity entity, boolean replace)
  {
    // Example: a freshly constructed entity holds -1 and is inserted, honouring replace. An entity
    // returned by query holds its row id and is updated, and replace is then not used.
    if (entity._id == -1L) {
      return persist(entity, replace);
    }
    return update(entity);
  }

  public boolean save(Entity entity)
  {
    return persistOrReplace(entity, false);
  }

  public boolean save(Entity entity, boolean replace)
  {
    return persistOrReplace(entity, replace);
  }

  /**
   * Writes every field of a stored entity back to its row; false when no row has its id.
   */
  public boolean update(Entity entity)
  {
    String table = entity.getTableName();
    ensureTable(entity.getClass(), table);
    // Rows are matched by _id only, so changed key fields are written along with the rest. An
    // entity holding -1 matches no row and gives false.
    return this.db.db.update(table, values(entity), "_id=?", new String[] { String.valueOf(entity._id) }) > 0;
  }

  /**
   * Deletes the entity's row; afterwards the entity counts as not stored.
   */
  public boolean remove(Entity entity)
  {
    String table = entity.getTableName();
    ensureTable(entity.getClass(), table);
    boolean removed = this.db.db.delete(table, "_id=?", new String[] { String.valueOf(entity._id) }) > 0;
    // The id is reset even when no row was deleted, so a later save inserts the entity as new.
    entity._id = -1L;
    return removed;
  }

  public boolean delete(Entity entity)
  {
    return remove(entity);
  }

  /**
   * Detaches the entity from this manager. Nothing is kept between calls here, so this writes
   * nothing: changes made to the entity since it was read stay unsaved.
   */
  public void clear(Entity entity)
  {
  }

  // ------------------------------------------------------------------
  // transactions and end of use

  public EntityTransaction getTransaction()
  {
    if (this.transaction == null) {
      // Built on the raw database handle. The same object serves every later call on this manager.
      this.transaction = new EntityTransaction(this.db.db);
    }
    return this.transaction;
  }

  /**
   * Ends the use of this manager. A transaction still open is ended without commit, so its work is
   * rolled back. The database stays open for the factory's other managers.
   */
  public void close()
  {
    if ((this.transaction != null) && (this.transaction.isActive())) {
      this.transaction.end();
    }
  }

  /**
   * Finishes the unit of work: a transaction still open is committed, other writes are already in
   * the database; then this is close.
   */
  public void commit()
  {
    if (this.transaction != null) {
      this.transaction.commit();
    }
    close();
  }

  // ------------------------------------------------------------------
  // tables and columns

  void ensureTable(Class clazz, String table)
  {
    // The set belongs to this manager, so each new manager issues the CREATE statement once more
    // for every table it touches.
    if (this.tables.contains(table)) {
      return;
    }
    // Example for FriendMore: CREATE TABLE IF NOT EXISTS FriendMore (_id INTEGER PRIMARY KEY
    // AUTOINCREMENT,uin TEXT,signature TEXT,UNIQUE(uin)), with the columns in the order columns
    // gives them.
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
    Field[] fields = columns(clazz);
    for (int i = 0; i < fields.length; i++) {
      sql.append(',').append(fields[i].getName()).append(' ').append(sqlType(fields[i].getType()));
    }
    Field[] keyFields = keys(clazz);
    if (keyFields.length > 0)
    {
      sql.append(",UNIQUE(");
      for (int i = 0; i < keyFields.length; i++)
      {
        if (i > 0) {
          sql.append(',');
        }
        sql.append(keyFields[i].getName());
      }
      sql.append(')');
    }
    sql.append(')');
    // IF NOT EXISTS leaves an existing table untouched, so a field added to a class later gets no
    // column in a table made before.
    this.db.db.execSQL(sql.toString());
    // A table made inside a transaction goes away if the transaction is rolled back, so it is only
    // remembered outside one.
    if (!this.db.db.inTransaction()) {
      this.tables.add(table);
    }
  }

  /**
   * The public instance fields of a storable type, in declaration order.
   */
  private static Field[] columns(Class clazz)
  {
    synchronized (COLUMNS)
    {
      Field[] fields = (Field[])COLUMNS.get(clazz);
      if (fields == null)
      {
        List list = new ArrayList();
        Field[] all = clazz.getFields();
        for (int i = 0; i < all.length; i++)
        {
          int modifiers = all[i].getModifiers();
          // getFields also returns public fields of superclasses, so inherited public fields
          // become columns too. Entity's _id is not public and is handled separately. Fields of
          // any type without an SQL mapping are left out of the table.
          if ((!Modifier.isStatic(modifiers)) && (!Modifier.isFinal(modifiers)) && (!Modifier.isTransient(modifiers))
              && (sqlType(all[i].getType()) != null)) {
            list.add(all[i]);
          }
        }
        fields = (Field[])list.toArray(new Field[list.size()]);
        // Cached for the life of the process. A loaded class's fields do not change, so the entry
        // stays valid.
        COLUMNS.put(clazz, fields);
      }
      return fields;
    }
  }

  private static Field[] keys(Class clazz)
  {
    Field[] fields = columns(clazz);
    List list = new ArrayList();
    for (int i = 0; i < fields.length; i++) {
      // Each Unique field is one part of the key, so a class with two marked fields, such as
      // RecentUser, gets a composite key.
      if (fields[i].isAnnotationPresent(Unique.class)) {
        list.add(fields[i]);
      }
    }
    return (Field[])list.toArray(new Field[list.size()]);
  }

  private static String sqlType(Class type)
  {
    if (type == String.class) {
      return "TEXT";
    }
    if (type == byte[].class) {
      return "BLOB";
    }
    // boolean is stored as INTEGER, and read turns any non-zero value back into true.
    if ((type == long.class) || (type == int.class) || (type == short.class) || (type == byte.class) || (type == boolean.class)) {
      return "INTEGER";
    }
    if ((type == float.class) || (type == double.class)) {
      return "REAL";
    }
    // null marks an unsupported type, and columns uses that to skip the field.
    return null;
  }

  static Entity newEntity(Class clazz)
  {
    try
    {
      // Any failure to instantiate is rethrown as IllegalArgumentException with the original cause
      // kept.
      return (Entity)clazz.newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
    }
  }

  private static ContentValues values(Entity entity)
  {
    ContentValues values = new ContentValues();
    Field[] fields = columns(entity.getClass());
    try
    {
      for (int i = 0; i < fields.length; i++)
      {
        Field f = fields[i];
        Class type = f.getType();
        String name = f.getName();
        if (type == String.class) {
          // A null String or byte[] field is stored as SQL NULL.
          values.put(name, (String)f.get(entity));
        } else if (type == byte[].class) {
          values.put(name, (byte[])f.get(entity));
        } else if (type == long.class) {
          values.put(name, Long.valueOf(f.getLong(entity)));
        } else if (type == int.class) {
          values.put(name, Integer.valueOf(f.getInt(entity)));
        } else if (type == short.class) {
          values.put(name, Short.valueOf(f.getShort(entity)));
        } else if (type == byte.class) {
          values.put(name, Byte.valueOf(f.getByte(entity)));
        } else if (type == boolean.class) {
          values.put(name, Boolean.valueOf(f.getBoolean(entity)));
        } else if (type == float.class) {
          values.put(name, Float.valueOf(f.getFloat(entity)));
        } else {
          // Only double can reach this branch, since columns admits no other types.
          values.put(name, Double.valueOf(f.getDouble(entity)));
        }
      }
    }
    catch (IllegalAccessException e)
    {
      // A reflection access failure is turned into an unchecked IllegalStateException.
      throw new IllegalStateException(e);
    }
    return values;
  }

  /**
   * Builds an entity from the cursor's current row; columns the row lacks leave their fields as
   * the constructor set them.
   */
  private static Entity read(Class clazz, Cursor cursor)
  {
    Entity entity = newEntity(clazz);
    // A result set without _id, such as a subquery that does not select it, leaves the id at -1.
    // Saving such an entity would then insert it rather than update it.
    int idIndex = cursor.getColumnIndex("_id");
    if (idIndex != -1) {
      entity._id = cursor.getLong(idIndex);
    }
    Field[] fields = columns(clazz);
    try
    {
      for (int i = 0; i < fields.length; i++)
      {
        Field f = fields[i];
        int index = cursor.getColumnIndex(f.getName());
        // Missing columns are skipped, so rows from joins or from a table that lacks newer columns
        // can still be read.
        if (index == -1) {
          continue;
        }
        Class type = f.getType();
        if (type == String.class) {
          // SQL NULL in a text column comes back as a null String.
          f.set(entity, cursor.getString(index));
        } else if (type == byte[].class) {
          f.set(entity, cursor.getBlob(index));
        } else if (type == long.class) {
          f.setLong(entity, cursor.getLong(index));
        } else if (type == int.class) {
          f.setInt(entity, cursor.getInt(index));
        } else if (type == short.class) {
          f.setShort(entity, cursor.getShort(index));
        } else if (type == byte.class) {
          // The value is read as an int and then narrowed, so a stored 200 comes back as -56.
          f.setByte(entity, (byte)cursor.getInt(index));
        } else if (type == boolean.class) {
          f.setBoolean(entity, cursor.getInt(index) != 0);
        } else if (type == float.class) {
          f.setFloat(entity, cursor.getFloat(index));
        } else {
          f.setDouble(entity, cursor.getDouble(index));
        }
      }
    }
    catch (IllegalAccessException e)
    {
      throw new IllegalStateException(e);
    }
    return entity;
  }
}
