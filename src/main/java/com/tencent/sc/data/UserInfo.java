/*
 * Model of one user profile row with uin, name, face id, sex and age. It can be filled from a
 * UserSimpleInfo, from the extras of a service message, or from a cursor row. getValues writes the
 * same five column names that readFrom looks up, so stored rows round-trip.
 */
package com.tencent.sc.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qq.kddi.service.profile.UserSimpleInfo;

public class UserInfo extends BaseData {
	public long uin;
	public String name;
	public short faceID;
	public int sex;
	public int age;

	public UserInfo() {
	}

	public UserInfo(UserSimpleInfo usi) {
		uin = Long.valueOf(usi.uin);
		name = usi.name;
		faceID = usi.faceId;
		sex = usi.sex;
		age = usi.age;
	}

	public UserInfo(FromServiceMsg msg) {
		// The uin arrives in the extras as a string and is parsed to a long; sex and age arrive as
		// bytes and are widened to int.
		uin = Long.valueOf(msg.extraData.getString("uin"));
		name = msg.extraData.getString("name");
		faceID = msg.extraData.getShort("faceID");
		sex = msg.extraData.getByte("sex");
		age = msg.extraData.getByte("age");
	}
	
	/**
	 * Column indexes are looked up by name, so the column order of the table does not matter; the
	 * cursor must already be positioned on a row.
	 */
	public void readFrom(Cursor cursor) {
		int uinIndex = cursor.getColumnIndex("uin");
		int nameIndex = cursor.getColumnIndex("name");
		int faceIDIndex = cursor.getColumnIndex("faceID");
		int sexIndex = cursor.getColumnIndex("sex");
		int ageIndex = cursor.getColumnIndex("age");
		
		uin = cursor.getLong(uinIndex);
		name = cursor.getString(nameIndex);
		faceID = cursor.getShort(faceIDIndex);
		sex = cursor.getInt(sexIndex);
		age = cursor.getInt(ageIndex);
	}

	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("uin", uin);
		values.put("name", name);
		values.put("faceID", faceID);
		values.put("sex", sex);
		values.put("age", age);
		return values;
	}
}
