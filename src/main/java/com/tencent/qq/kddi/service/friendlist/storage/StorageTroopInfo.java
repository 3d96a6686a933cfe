/*
 * Persists a stTroopInfo plus its troop code as a row of msf_troopinfo and rebuilds one from a
 * cursor. insert creates the table inline if needed, then writes the group uin as text along with
 * the code, type, flag, owner uin, name and face. fromCursor parses those values back and
 * recomputes GroupNameLen from the stored name.
 */
package com.tencent.qq.kddi.service.friendlist.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.Storageable;

import friendlist.stTroopInfo;

public class StorageTroopInfo implements Storageable {

    public static final String TABLE_TROOP_INFO = "msf_troopinfo";

    public stTroopInfo troopInfo = new stTroopInfo();
    public String troopCode = "";
    public String troopUin = "";

    public final stTroopInfo getTroopInfo() {
        return troopInfo;
    }

    public final void setTroopInfo(stTroopInfo troopInfo) {
        this.troopInfo = troopInfo;
    }

    private String getTroopCode() {
        return troopCode;
    }

    public final void setTroopCode(String troopCode) {
        this.troopCode = troopCode;
    }

    @Override
    public final void setDatabase(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS msf_troopinfo (_ID INTEGER PRIMARY KEY AUTOINCREMENT,troopuin TEXT,troopcode TEXT,trooptype INTEGER,troopflag INTEGER,troopowneruin INTEGER,troopname TEXT,troopface INTEGER);";
        try {
            db.sqlite.execSQL(sql);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final long insert(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS msf_troopinfo (_ID INTEGER PRIMARY KEY AUTOINCREMENT,troopuin TEXT,troopcode TEXT,trooptype INTEGER,troopflag INTEGER,troopowneruin INTEGER,troopname TEXT,troopface INTEGER);";
        try {
            db.sqlite.execSQL(sql);
        } catch (Throwable ignored) {
        }
        ContentValues value = new ContentValues();
        // GroupUin is stored as decimal text, which fromCursor turns back into a long with
        // Long.parseLong.
        value.put("troopuin", String.valueOf(troopInfo.GroupUin));
        value.put("troopcode", troopCode);
        value.put("trooptype", Integer.valueOf(troopInfo.GroupType));
        value.put("troopflag", Integer.valueOf(troopInfo.GroupFlag));
        value.put("troopowneruin", Long.valueOf(troopInfo.GroupOwnerUin));
        value.put("troopname", troopInfo.strGroupName);
        value.put("troopface", Integer.valueOf(troopInfo.GroupFace));
        return db.insert(TABLE_TROOP_INFO, value);
    }

    @Override
    public final Storageable fromCursor(Cursor cursor) {
        StorageTroopInfo troop = new StorageTroopInfo();
        // Long.parseLong throws NumberFormatException if the troopuin column holds null or text
        // that is not a decimal number.
        troop.troopInfo.GroupUin = Long.parseLong(cursor.getString(cursor.getColumnIndex("troopuin")));
        troop.troopCode = cursor.getString(cursor.getColumnIndex("troopcode"));
        troop.troopInfo.GroupType = (byte) cursor.getInt(cursor.getColumnIndex("trooptype"));
        troop.troopInfo.GroupFlag = cursor.getInt(cursor.getColumnIndex("troopflag"));
        troop.troopInfo.GroupOwnerUin = cursor.getLong(cursor.getColumnIndex("troopowneruin"));
        troop.troopInfo.strGroupName = cursor.getString(cursor.getColumnIndex("troopname"));
        // The name length is not stored but recomputed here: a 5-character name gives 5, while a
        // 200-character name wraps to -56 under the byte cast. A null troopname throws
        // NullPointerException at this point.
        troop.troopInfo.GroupNameLen = (byte) troop.troopInfo.strGroupName.length();
        // troopface comes back narrowed by a short cast, so only values in the short range
        // round-trip.
        troop.troopInfo.GroupFace = (short) cursor.getInt(cursor.getColumnIndex("troopface"));
        return troop;
    }

}
