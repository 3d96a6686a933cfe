/*
 * Stores UserInfo rows keyed by uin through the inherited db handle, with a single shared
 * instance. The constructor creates the table and sets the static TABLE_NAME that every query
 * uses. saveUserInfo checks for an existing uin, then updates that row or inserts a new one.
 * getAllUserInfos reads every row back into UserInfo objects through UserInfo.readFrom.
 */
package com.tencent.sc.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.tencent.sc.persistence.TableBuilder;

import java.util.ArrayList;

public class UserInfoDAO extends BaseDAO {
	static UserInfoDAO		mThis			= null;
	static String		TABLE_NAME		= null;
	Context					mContext		= null;

	public UserInfoDAO() {
		// Runs the same steps as createTable, so a new instance both creates the table and sets
		// TABLE_NAME.
		if (db != null) {
			TABLE_NAME = new UserInfo().getTableName();
			String sql = TableBuilder.createSQLStatement(new UserInfo());
			db.execSQL(sql);
		}
	}

	public static synchronized UserInfoDAO getInstance() {
		if (mThis == null)
			mThis = new UserInfoDAO();
		return mThis;
	}

	private static void dataReset() {
	}

	private void createTable() {
		if (db != null) {
			TABLE_NAME = new UserInfo().getTableName();
			String sql = TableBuilder.createSQLStatement(new UserInfo());
			db.execSQL(sql);
		}
	}

	private void dropTable() {
		if (db != null) {
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
		}
	}

	/*** insert user record ***/
	public final void saveUserInfo(BaseData data) {
		// data must be a UserInfo, or the cast throws ClassCastException uncaught.
		if (hasUserRecord(String.valueOf(((UserInfo) data).uin)))
			updateUserInfo(data);
		else
			insertUserInfo(data);
	}

	private boolean hasUserRecord(String uin) {
		boolean b = false;
		Cursor mCursor = null;
		// Starting at 1 means a failed query or a null cursor reports an existing record, which
		// sends saveUserInfo down the update path.
		int count = 1;
		try {
			if (db == null) {
				b = false;
				return b;
			}

			String sql = "SELECT uin FROM " + TABLE_NAME + " WHERE "
					+ "uin" + " = " + uin;
			mCursor = db.rawQuery(sql, null);
			if (mCursor != null) {
				count = mCursor.getCount();
				mCursor.close();
				mCursor = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		if (count > 0) {
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	private void insertUserInfo(BaseData data) {
		if (db != null) {
			db.insert(TABLE_NAME, null, data.getValues());
		}
	}

	private void updateUserInfo(BaseData data) {
		if (db != null) {
			UserInfo info = (UserInfo) data;
			// Replaces all five columns returned by getValues on rows whose uin matches.
			db.update(TABLE_NAME, info.getValues(), "uin=?", new String[] { String
					.valueOf(info.uin) });
		}
	}

	/*** load user operation ***/
	private BaseData loadUserInfo(long uin) {
		UserInfo info = new UserInfo();
		Cursor mCursor = null;
		try {
			if (db != null) {
				mCursor = db.query(TABLE_NAME, null, "uin=?", new String[] { String
						.valueOf(uin) }, null, null, null);
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						mCursor.moveToFirst();
						info.readFrom(mCursor);
						
						if (mCursor != null) {
							mCursor.close();
							mCursor = null;
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return info;
	}
	
	/**
	 * Returns an empty list when there are no rows or when a failure happens before the first row,
	 * such as db being null; rows read before a later exception stay in the list.
	 */
	public final ArrayList<UserInfo> getAllUserInfos() {
		ArrayList<UserInfo> result = new ArrayList<UserInfo>(0);
		try {
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {	
				cursor.moveToFirst();
				do {
					UserInfo info = new UserInfo();
					info.readFrom(cursor);
					result.add(info);
				} while (cursor.moveToNext());
				
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
