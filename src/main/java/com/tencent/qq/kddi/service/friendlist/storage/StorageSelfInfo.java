/*
 * Records the account's own summary row (uin, friend and group counts, time) in
 * msf_friendlist_selfinfo and reads it back from a cursor. insert repeats the table creation
 * inline before adding the row, so it needs no prior setDatabase call.
 */
package com.tencent.qq.kddi.service.friendlist.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.Storageable;

public class StorageSelfInfo implements Storageable {

    public static final String TABLE_SELFINFO = "msf_friendlist_selfinfo";

    public String uin;
    public int friendCount;
    public int groupCount;
    public long time;

    @Override
    public final void setDatabase(SQLiteDatabase db) {
        // uin is the INTEGER PRIMARY KEY, so the table holds at most one row per uin; the field
        // itself is a String, and fromCursor reads it back as a string.
        String sql = "CREATE TABLE IF NOT EXISTS msf_friendlist_selfinfo (uin INTEGER PRIMARY KEY,friend_count INTEGER,group_count INTEGER,time INTEGER);";
        try {
            db.sqlite.execSQL(sql);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final long insert(SQLiteDatabase db) {
        // This is the same statement as in setDatabase; the two copies must stay identical.
        String sql = "CREATE TABLE IF NOT EXISTS msf_friendlist_selfinfo (uin INTEGER PRIMARY KEY,friend_count INTEGER,group_count INTEGER,time INTEGER);";
        try {
            db.sqlite.execSQL(sql);
        } catch (Throwable ignored) {
        }
        ContentValues value = new ContentValues();
        value.put("uin", uin);
        value.put("friend_count", Integer.valueOf(friendCount));
        value.put("group_count", Integer.valueOf(groupCount));
        value.put("time", Long.valueOf(time));
        return db.insert(TABLE_SELFINFO, value);
    }

    @Override
    public final Storageable fromCursor(Cursor cursor) {
        StorageSelfInfo selfInfo = new StorageSelfInfo();
        selfInfo.uin = cursor.getString(cursor.getColumnIndex("uin"));
        selfInfo.friendCount = cursor.getInt(cursor.getColumnIndex("friend_count"));
        selfInfo.groupCount = cursor.getInt(cursor.getColumnIndex("group_count"));
        selfInfo.time = cursor.getLong(cursor.getColumnIndex("time"));
        return selfInfo;
    }
}
