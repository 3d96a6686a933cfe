/*
 * Holds one picture or ad entry of a PicAndAdConf and maps it to a row of the qq_config_pic table.
 * insert creates the table if needed and writes the entry, taking cType from the owning config
 * rather than from the entry's own cType field. It writes imagePath, time and weight only when the
 * owner's configType is 8. fromCursor reads columns 1 to 5 of a row into a fresh entry tied to the
 * same owner.
 */
package com.tencent.qq.kddi.config.struct;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.Storageable;

public class   PicAndAdConf$PicStruct
  implements Storageable
{
  /**
   * Column positions used by fromCursor. Index 0 is _ID, so the order follows the CREATE TABLE
   * statement: cID is 1, description 2, imageAddress 3, adStr 4, imageData 5 and cType 6.
   */
  public static final int CID = 1;
  public static final int ADSTR = 4;
  public static final int CTYPE = 6;
  public static final int DESCRIPTION = 2;
  public static final int IMAGEADDRESS = 3;
  public static final int IMAGEDATA = 5;
  /**
   * Config this entry belongs to. Its configType decides the cType value stored by insert and
   * whether the optional columns are written.
   */
  final PicAndAdConf owner ;
  protected long id;
  protected String description;
    protected int time ;
    protected short  weight ;
  protected String imageAddress;
    protected String adStr ;
  protected String imagePath;
  protected byte[] imageData;
  protected byte cType;

    PicAndAdConf$PicStruct (PicAndAdConf paramPicAndAdConf) {
        owner=paramPicAndAdConf;
        id = 0;
        description = null;
        imageAddress = null;
        adStr = null;
        imagePath = null;
        imageData = null;
        // cType 3 is the case that getBitmap serves from imagePath or imageData, so new entries
        // are displayable by default.
        cType = 3;
        time = 0;
        weight = 0;


    }
  @Override
  public void setDatabase(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      // Any failure here is swallowed, so insert still goes on to the actual row insert.
      paramSQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config_pic (_ID INTEGER PRIMARY KEY autoincrement,cID INTEGER,description TEXT,imageAddress TEXT,adStr TEXT,imageData BLOB,imagePath TEXT,cType INTEGER,time INTEGER,weight INTERGER);");
      return;
    }
    catch (Throwable localThrowable)
    {
    }
  }

  @Override
  public long insert(SQLiteDatabase paramSQLiteDatabase)
  {
    setDatabase(paramSQLiteDatabase);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("cID", Long.valueOf(this.id));
    localContentValues.put("description", this.description);
    localContentValues.put("imageAddress", this.imageAddress);
    localContentValues.put("adStr", this.adStr);
    localContentValues.put("imageData", this.imageData);
    localContentValues.put("cType", Byte.valueOf(owner.configType));
    if(owner.configType == 8){
        localContentValues.put("imagePath", this.imagePath);
        localContentValues.put("time" , this.time);
        localContentValues.put("weight" , this.weight);
    }
    return paramSQLiteDatabase.insert("qq_config_pic", localContentValues);
  }

  @Override
  public Storageable fromCursor(Cursor paramCursor)
  {
    // Works as a row factory. It leaves this instance untouched and returns a new entry with the
    // same owner, while imagePath, time, weight and cType keep their constructor defaults.
    PicAndAdConf$PicStruct localPicStruct = new PicAndAdConf$PicStruct(owner);
    localPicStruct.id = paramCursor.getLong(1);
    localPicStruct.description = paramCursor.getString(2);
    localPicStruct.imageAddress = paramCursor.getString(3);
    localPicStruct.adStr = paramCursor.getString(4);
    localPicStruct.imageData = paramCursor.getBlob(5);
    return localPicStruct;
  }
}
