/*
 * Persists one troop member's stTroopMemberInfo, together with the troop's uin and code, as a row
 * of msf_troop_member, and rebuilds one from a cursor. insert writes whatever the member, uin and
 * code hold at that moment, so the setters must be called first; a uin or code that was never set
 * is written as its initializer. insert creates the table inline, then adds the row, and
 * fromCursor reads the same columns into a new instance.
 */
package com.tencent.qq.kddi.service.friendlist.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.Storageable;

import friendlist.stTroopMemberInfo;

public class StorageTroopMember implements Storageable {

    public static final String TABLE_TROOP_MEMBER = "msf_troop_member";

    public stTroopMemberInfo memberInfo = new stTroopMemberInfo();
    public String troopUin = "";
    public String troopCode = "";

    public final stTroopMemberInfo getMemberInfo() {
        return memberInfo;
    }

    public final void setMemberInfo(stTroopMemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    private String getTroopUin() {
        return troopUin;
    }

    public final void setTroopUin(String troopUin) {
        this.troopUin = troopUin;
    }

    private String getTroopCode() {
        return troopCode;
    }

    public final void setTroopCode(String troopCode) {
        this.troopCode = troopCode;
    }

    @Override
    public final void setDatabase(SQLiteDatabase db) {
        // The columns cover member uin, face, age, gender and nick; the member's Status is not
        // among them, so it is not kept across a store and reload.
        String sql = "CREATE TABLE IF NOT EXISTS msf_troop_member (_id INTEGER PRIMARY KEY AUTOINCREMENT,troopuin TEXT,troopcode TEXT,memberuin INTEGER,face INTEGER,age INTEGER,gender INTEGER,nick TEXT);";
        try {
            db.sqlite.execSQL(sql);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final long insert(SQLiteDatabase db) {
        // This must stay identical to the statement in setDatabase, since either one may be the
        // call that creates the table.
        String sql = "CREATE TABLE IF NOT EXISTS msf_troop_member (_id INTEGER PRIMARY KEY AUTOINCREMENT,troopuin TEXT,troopcode TEXT,memberuin INTEGER,face INTEGER,age INTEGER,gender INTEGER,nick TEXT);";
        try {
            db.sqlite.execSQL(sql);
        } catch (Throwable ignored) {
        }
        ContentValues value = new ContentValues();
        value.put("troopuin", troopUin);
        value.put("troopcode", troopCode);
        value.put("memberuin", Long.valueOf(memberInfo.MemberUin));
        value.put("face", Integer.valueOf(memberInfo.FaceId));
        // Age and Gender are bytes widened to int for storage and cast back to byte in fromCursor,
        // so values from -128 to 127 come back unchanged.
        value.put("age", Integer.valueOf(memberInfo.Age));
        value.put("gender", Integer.valueOf(memberInfo.Gender));
        value.put("nick", memberInfo.Nick);
        return db.insert(TABLE_TROOP_MEMBER, value);
    }

    @Override
    public final Storageable fromCursor(Cursor cursor) {
        StorageTroopMember member = new StorageTroopMember();
        // The cursor must supply every column read below; getColumnIndex returns -1 for a column
        // that is absent.
        member.troopUin = cursor.getString(cursor.getColumnIndex("troopuin"));
        member.troopCode = cursor.getString(cursor.getColumnIndex("troopcode"));
        member.memberInfo.MemberUin = cursor.getLong(cursor.getColumnIndex("memberuin"));
        member.memberInfo.FaceId = (short) cursor.getInt(cursor.getColumnIndex("face"));
        member.memberInfo.Age = (byte) cursor.getInt(cursor.getColumnIndex("age"));
        member.memberInfo.Gender = (byte) cursor.getInt(cursor.getColumnIndex("gender"));
        member.memberInfo.Nick = cursor.getString(cursor.getColumnIndex("nick"));
        return member;
    }

}
