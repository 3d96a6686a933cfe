/*
 * Persists one FriendGroupInfo as a row of the groups table and reads one back. insert makes sure
 * the table exists through setDatabase, then maps selfUin, groupName, groupId, friendCount and
 * onlineFriendCount to their snake_case columns. fromCursor reverses that mapping into a new
 * StorageGroupInfo.
 */
package com.tencent.qq.kddi.service.friendlist.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.Groups;
import com.tencent.qq.kddi.service.friendlist.remote.FriendGroupInfo;
import com.tencent.qq.kddi.service.storageutil.Storageable;

public class StorageGroupInfo implements Storageable {

    /**
     * Resolved once, at class load, from Groups.getTableName().
     */
    public static final String TABLE_FRIENDGROUPINFO = new Groups().getTableName();

    public FriendGroupInfo groupInfo = new FriendGroupInfo();

    public StorageGroupInfo() {
    }

    private StorageGroupInfo(FriendGroupInfo group) {
        groupInfo = group;
    }

    @Override
    public final void setDatabase(SQLiteDatabase db) {
        // _id is an autoincrement key and no other column is unique, so inserting the same group
        // twice yields two rows rather than replacing one.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_FRIENDGROUPINFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,selfuin TEXT,group_name TEXT,group_id INTEGER,group_friend_count INTEGER,group_online_friend_count INTEGER);";
        try {
            db.sqlite.execSQL(sql);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final long insert(SQLiteDatabase db) {
        setDatabase(db);
        ContentValues value = new ContentValues();
        value.put("selfuin", groupInfo.selfUin);
        value.put("group_name", groupInfo.groupName);
        value.put("group_id", Integer.valueOf(groupInfo.groupId));
        value.put("group_friend_count", Integer.valueOf(groupInfo.friendCount));
        value.put("group_online_friend_count", Integer.valueOf(groupInfo.onlineFriendCount));
        return db.insert(TABLE_FRIENDGROUPINFO, value);
    }

    @Override
    public final Storageable fromCursor(Cursor cursor) {
        // A new object is filled and returned, so the receiver serves only as a factory; the
        // column names must match the CREATE statement above.
        StorageGroupInfo group = new StorageGroupInfo();
        group.groupInfo.selfUin = cursor.getString(cursor.getColumnIndex("selfuin"));
        group.groupInfo.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
        group.groupInfo.groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
        group.groupInfo.friendCount = cursor.getInt(cursor.getColumnIndex("group_friend_count"));
        group.groupInfo.onlineFriendCount = cursor.getInt(cursor.getColumnIndex("group_online_friend_count"));
        return group;
    }
}
