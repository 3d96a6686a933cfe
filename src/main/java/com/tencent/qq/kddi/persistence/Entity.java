/*
 * Base of persisted records. It holds the package-private row id that EntityManager sets and
 * resets, plus the default table name, which subclasses such as MessageRecord override.
 */
package com.tencent.qq.kddi.persistence;

/**
 * Base of the stored records. Each public instance field of a subclass is a column of its table
 * (see EntityManager); the row id lives here and is -1 until the entity has been stored or read.
 */
public abstract class Entity
{
  long _id = -1L;

  /**
   * The row id, or -1 for an entity that is not stored yet.
   */
  public long getId()
  {
    return this._id;
  }

  /**
   * The table holding this entity: the class's simple name unless a subclass names another one.
   */
  public String getTableName()
  {
    return getClass().getSimpleName();
  }
}
