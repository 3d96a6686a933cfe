/*
 * Represents one SMS business entry and its row in the qq_config_sms table. setDatabase and insert
 * both create the table if it is missing. insert writes the entry's fields together with the
 * owning conf's configType. fromCursor reads a row back by fixed column indices into a new entry
 * tied to the same conf.
 */
package com.tencent.qq.kddi.config.struct;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.Storageable;

public final class SMSStruct implements Storageable {
	/**
	 * Supplies configType when inserting, and is passed on to the entries built by fromCursor.
	 */
	final SMSConf conf;
	byte businessId;
	String instruction;
	String description;
	String dest;
	String helpMsg;
	String echoMsg;
	public static final String SUBTABLENAME = "qq_config_sms";
	/**
	 * These indices follow the CREATE TABLE order, with _ID at 0 and businessID at 1 through cType
	 * at 7.
	 */
	public static final int BUSINESSID = 1;
	public static final int INSTRUCTION = 3;
	public static final int DESCRIPTION = 2;
	public static final int DEST = 4;
	public static final int HELPMSG = 5;
	public static final int ECHOMSG = 6;
	public static final int CTYPE = 7;

	SMSStruct(SMSConf a_conf) {
		 conf = a_conf;
		 businessId = 0;
		 instruction = null;
		 description = null;
		 dest = null;
		 helpMsg = null;
		 echoMsg = null;
	 }

	@Override
	public final void setDatabase(SQLiteDatabase db) {
		try {
	    	// Any error from creation is ignored, so a table that already exists causes no
	    	// failure.
	    	db.database.execSQL("CREATE TABLE IF NOT EXISTS " + SUBTABLENAME
	    		+ " (_ID INTEGER PRIMARY KEY autoincrement,"
		    	+ "businessID INTEGER,"
		    	+ "description TEXT,"
		    	+ "instruction TEXT,"
		    	+ "dest TEXT,"
		    	+ "helpMsg TEXT,"
		    	+ "echoMsg TEXT,"
		    	+ "cType INTEGER);");
		} catch (Throwable error) {
		}
	}

	@Override
	public final long insert(SQLiteDatabase db) {
		try {
	    	db.database.execSQL("CREATE TABLE IF NOT EXISTS " + SUBTABLENAME
	    		+ " (_ID INTEGER PRIMARY KEY autoincrement,"
		    	+ "businessID INTEGER,"
		    	+ "description TEXT,"
		    	+ "instruction TEXT,"
		    	+ "dest TEXT,"
		    	+ "helpMsg TEXT,"
		    	+ "echoMsg TEXT,"
		    	+ "cType INTEGER);");
		} catch (Throwable error) {
		}
		new ContentValues();
        ContentValues values = new ContentValues();
    	values.put("businessID", businessId);
    	values.put("description", description);
    	values.put("instruction", instruction);
    	values.put("dest", dest);
    	values.put("helpMsg", helpMsg);
    	values.put("echoMsg", echoMsg);
    	values.put("cType", conf.configType);
    	// Returns the row id that insertValues gives back.
    	long id = db.insertValues(SUBTABLENAME, values);
		return id;
	}

	@Override
	public final Storageable fromCursor(Cursor c) {
		SMSStruct ss = new SMSStruct(conf);
		// The value is read as a short and then narrowed, so a stored 200 comes back as -56.
		ss.businessId = (byte) c.getShort(BUSINESSID);
		ss.description = c.getString(DESCRIPTION);
		ss.instruction = c.getString(INSTRUCTION);
		ss.dest = c.getString(DEST);
		ss.helpMsg = c.getString(HELPMSG);
		ss.echoMsg = c.getString(ECHOMSG);
		// cType is not read back; the new entry takes its conf from this entry.
		return ss;
	}
}
