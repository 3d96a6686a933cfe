/*
 * Stores one URL entry of a config (a type byte, parallel title and URL arrays, and a default
 * flag) as a row of the qq_config_url table. The owning URLConf builds entries and supplies the
 * cType column on insert. fromCursor turns a row back into an entry.
 */
package com.tencent.qq.kddi.config.struct;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.Storageable;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

public final class URLConf$URLStruct
  implements Storageable
{
  /**
   * Column positions in qq_config_url, matching the CREATE TABLE order (_ID is 0, then urlType,
   * title, url, cType); fromCursor reads columns 1 to 3 by these numbers.
   */
  public static final int CTYPE = 4;
  public static final String SUBTABLENAME = "qq_config_url";
  public static final int TITLE = 2;
  public static final int URL = 3;
  public static final int URLTYPE = 1;
  /**
   * Owning config; insert copies its configType into cType, and fromCursor gives every copy the
   * same owner.
   */
  final URLConf conf;
  public byte urlType;
  public String[] titles;
  public String[] urls;
  /**
   * Starts true and stays true until updateStruct replaces the entry or readStructs restores a
   * saved flag.
   */
  boolean isDefault;
  
  public URLConf$URLStruct(URLConf paramURLConf)
  {
    this.conf = paramURLConf;
    this.urlType = 0;
    this.titles = null;
    this.urls = null;
    this.isDefault = true;
  }
  
  /**
   * Builds a fresh entry from the row rather than changing this one, so one instance can serve as
   * a row factory; cType is not read and the result keeps isDefault true.
   */
  @Override
  public final Storageable fromCursor(Cursor paramCursor)
  {
    URLConf$URLStruct localURLStruct = new URLConf$URLStruct(this.conf);
    localURLStruct.urlType = ((byte)paramCursor.getShort(1));
    localURLStruct.titles = PkgTools.byteArray2StringArray(paramCursor.getBlob(2));
    localURLStruct.urls = PkgTools.byteArray2StringArray(paramCursor.getBlob(3));
    return localURLStruct;
  }
  
  /**
   * Creates the table first, ignoring any failure, so the insert works on a new database; titles
   * and urls are stored as blobs encoded by PkgTools.
   */
  @Override
  public final long insert(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      paramSQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config_url (_ID INTEGER PRIMARY KEY autoincrement,urlType INTEGER,title BLOB,url BLOB,cType INTEGER);");
    }
    catch (Throwable localThrowable) {}
    Object localObject = new ContentValues();
    localObject = new ContentValues();
    ((ContentValues)localObject).put("urlType", Byte.valueOf(this.urlType));
    ((ContentValues)localObject).put("title", PkgTools.stringArray2byteArray(this.titles));
    ((ContentValues)localObject).put("url", PkgTools.stringArray2byteArray(this.urls));
    ((ContentValues)localObject).put("cType", Byte.valueOf(this.conf.configType));
    return paramSQLiteDatabase.insert("qq_config_url", (ContentValues)localObject);
  }
  
  /**
   * Only makes sure the table exists; errors are ignored.
   */
  @Override
  public final void setDatabase(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      paramSQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config_url (_ID INTEGER PRIMARY KEY autoincrement,urlType INTEGER,title BLOB,url BLOB,cType INTEGER);");
      return;
    }
    catch (Throwable localThrowable) {}
  }
}
