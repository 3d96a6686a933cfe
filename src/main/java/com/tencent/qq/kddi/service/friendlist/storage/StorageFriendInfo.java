/*
 * Stores one FriendSingleInfo as a row of the friend table and rebuilds one from a cursor row.
 * insert first runs setDatabase so the table exists, then maps each field to its column.
 * fromCursor reads the same columns into a fresh object and leaves this one untouched. Unlike the
 * Parcel form, this row stores selfUin.
 */
package com.tencent.qq.kddi.service.friendlist.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.service.friendlist.remote.FriendSingleInfo;
import com.tencent.qq.kddi.service.storageutil.Storageable;

public class StorageFriendInfo implements Storageable {

    /**
     * The table name comes from Friends.getTableName() and is computed once, when this class
     * loads.
     */
    public static final String TABLE_FRIENDINFO = new Friends().getTableName();

    public FriendSingleInfo friendInfo = new FriendSingleInfo();

    public StorageFriendInfo() {
    }

    private StorageFriendInfo(FriendSingleInfo friend) {
        friendInfo = friend;
    }

    @Override
    public final void setDatabase(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_FRIENDINFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,selfuin TEXT,uin TEXT,name TEXT,signature TEXT,faceid INTEGER,status INTEGER,sqqtype INTEGER,groupid INTEGER,alias TEXT);";
        try {
            // CREATE TABLE IF NOT EXISTS does nothing when the table is already there; any error
            // is swallowed, so a failed create only shows up later, at the insert or query.
            db.sqlite.execSQL(sql);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final long insert(SQLiteDatabase db) {
        setDatabase(db);
        ContentValues value = new ContentValues();
        value.put("selfuin", friendInfo.selfUin);
        value.put("uin", friendInfo.uin);
        value.put("name", friendInfo.name);
        value.put("signature", friendInfo.signature);
        value.put("faceid", Integer.valueOf(friendInfo.faceId));
        value.put("status", Integer.valueOf(friendInfo.status));
        // sqqType is stored as an integer and narrowed back to a byte in fromCursor, so values
        // from -128 to 127 round-trip.
        value.put("sqqtype", Byte.valueOf(friendInfo.sqqType));
        value.put("groupid", Integer.valueOf(friendInfo.groupId));
        value.put("alias", friendInfo.alias);
        return db.insert(TABLE_FRIENDINFO, value);
    }

    @Override
    public final Storageable fromCursor(Cursor cursor) {
        StorageFriendInfo friendInfo = new StorageFriendInfo();
        // The cursor must include every column read here; getColumnIndex gives -1 for a missing
        // column.
        friendInfo.friendInfo.selfUin = cursor.getString(cursor.getColumnIndex("selfuin"));
        friendInfo.friendInfo.uin = cursor.getString(cursor.getColumnIndex("uin"));
        friendInfo.friendInfo.name = cursor.getString(cursor.getColumnIndex("name"));
        friendInfo.friendInfo.signature = cursor.getString(cursor.getColumnIndex("signature"));
        friendInfo.friendInfo.faceId = cursor.getInt(cursor.getColumnIndex("faceid"));
        friendInfo.friendInfo.status = cursor.getInt(cursor.getColumnIndex("status"));
        friendInfo.friendInfo.sqqType = (byte) cursor.getInt(cursor.getColumnIndex("sqqtype"));
        friendInfo.friendInfo.groupId = cursor.getInt(cursor.getColumnIndex("groupid"));
        friendInfo.friendInfo.alias = cursor.getString(cursor.getColumnIndex("alias"));
        return friendInfo;
    }
}
