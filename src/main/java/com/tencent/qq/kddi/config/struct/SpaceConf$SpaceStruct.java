/*
 * Represents one entry row of the qq_config_space table, owned by a SpaceConf, adding a uin and an
 * image type to the inherited picture fields. setDatabase and insert both create the table if it
 * does not exist yet, and errors from that CREATE are swallowed here. insert then writes the
 * entry, taking cType from the owning config. fromCursor builds a new entry bound to the same
 * owner from one row.
 */
package com.tencent.qq.kddi.config.struct;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.Storageable;

public final class SpaceConf$SpaceStruct extends PicAndAdConf$PicStruct {
    public static final int ADSTR = 4;
    public static final int CID = 1;
    public static final int CTYPE = 7;
    public static final int DESCRIPTION = 2;
    public static final int DWUIN = 6;
    public static final int IMAGEADDRESS = 3;
    public static final int IMAGEDATA = 5;
    /**
     * Owning config: insert takes this config's configType for the cType column, and every struct
     * made by fromCursor is bound to this same owner.
     */
    final SpaceConf spaceConf;
    /**
     * Defaults to 0, which lies below 9900, so SpaceConf.clearItems removes an entry whose uin was
     * never set.
     */
    protected long uin = 0L;
    protected byte imageType;

    SpaceConf$SpaceStruct(SpaceConf spaceConf) {
        super(spaceConf);
        this.spaceConf = spaceConf;
    }

    @Override
    public final void setDatabase(SQLiteDatabase sQLiteDatabase) {
        try {
            sQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config_space (_ID INTEGER PRIMARY KEY autoincrement,dwUin INTEGER,cID INTEGER,description TEXT,imageType INTEGER,imageAddress TEXT,adStr TEXT,imageData BLOB,cType INTEGER);");
        } catch (Throwable th) {
        }
    }

    @Override
    public final long insert(SQLiteDatabase sQLiteDatabase) {
        try {
            sQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config_space (_ID INTEGER PRIMARY KEY autoincrement,dwUin INTEGER,cID INTEGER,description TEXT,imageType INTEGER,imageAddress TEXT,adStr TEXT,imageData BLOB,cType INTEGER);");
        } catch (Throwable th) {
        }
        new ContentValues();
        ContentValues valEntity = new ContentValues();
        valEntity.put("cID", Long.valueOf(this.id));
        valEntity.put("description", this.description);
        valEntity.put("imageAddress", this.imageAddress);
        valEntity.put("adStr", this.adStr);
        valEntity.put("imageData", this.imageData);
        valEntity.put("dwUin", Long.valueOf(this.uin));
        valEntity.put("imageType", Byte.valueOf(this.imageType));
        // cType comes from the owner, not from the struct, and SpaceConf.afterLoad and beforeSave
        // select rows by this value, so a struct is saved under whichever config created it.
        valEntity.put("cType", Byte.valueOf(this.spaceConf.configType));
        return sQLiteDatabase.insert("qq_config_space", valEntity);
    }

    @Override
    public final Storageable fromCursor(Cursor cursor) {
        // cType is not read back: the new struct gets its config type through the shared owner
        // instead.
        SpaceConf$SpaceStruct result = new SpaceConf$SpaceStruct(this.spaceConf);
        result.id = cursor.getLong(cursor.getColumnIndex("cID"));
        result.description = cursor.getString(cursor.getColumnIndex("description"));
        result.imageAddress = cursor.getString(cursor.getColumnIndex("imageAddress"));
        result.adStr = cursor.getString(cursor.getColumnIndex("adStr"));
        // Reads columns by name, so the column names must stay in step with the CREATE
        // TABLE statement above.
        result.imageData = cursor.getBlob(cursor.getColumnIndex("imageData"));
        result.uin = cursor.getLong(cursor.getColumnIndex("dwUin"));
        // The INTEGER column is narrowed to a byte, so only values from -128 to 127 come back
        // unchanged.
        result.imageType = (byte) cursor.getInt(cursor.getColumnIndex("imageType"));
        return result;
    }
}
