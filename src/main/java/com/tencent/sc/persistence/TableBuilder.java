/*
 * Turns a BaseData subclass into a CREATE TABLE IF NOT EXISTS statement by reflection. Adding a
 * public field therefore adds a column to newly created tables, while a table that already exists
 * is left unchanged.
 */
package com.tencent.sc.persistence;

import com.tencent.sc.data.BaseData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Builds the table of a data class: an "_id" row id, then one column per public instance field
 * (String, numbers, boolean, byte[]) in declaration order, named like the field.
 */
public class TableBuilder
{
  public static String createSQLStatement(BaseData data)
  {
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(data.getTableName()).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
    // getFields returns only public fields, inherited ones included, so RemindFeed gets all of
    // FriendFeed's columns.
    Field[] fields = data.getClass().getFields();
    for (int i = 0; i < fields.length; i++)
    {
      int modifiers = fields[i].getModifiers();
      String type = sqlType(fields[i].getType());
      // Static fields, and fields of a type with no mapping (a List, say), are left out without
      // notice.
      if ((!Modifier.isStatic(modifiers)) && (type != null)) {
        // For UserIconUrl this yields, for example, CREATE TABLE IF NOT EXISTS UserIconUrl (_id
        // INTEGER PRIMARY KEY AUTOINCREMENT,uin INTEGER,url TEXT).
        sql.append(',').append(fields[i].getName()).append(' ').append(type);
      }
    }
    return sql.append(')').toString();
  }

  private static String sqlType(Class type)
  {
    if (type == String.class) {
      return "TEXT";
    }
    if (type == byte[].class) {
      return "BLOB";
    }
    // Only primitives match; char and boxed types such as Integer fall through to null and get no
    // column.
    if ((type == long.class) || (type == int.class) || (type == short.class) || (type == byte.class) || (type == boolean.class)) {
      return "INTEGER";
    }
    if ((type == float.class) || (type == double.class)) {
      return "REAL";
    }
    return null;
  }
}
