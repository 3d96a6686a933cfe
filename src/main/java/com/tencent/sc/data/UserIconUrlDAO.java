/*
 * Keeps one icon URL per user uin in the UserIconUrl table, reached through the inherited db
 * handle and shared through a single instance. saveUserIconUrl first checks whether a row with
 * that uin exists, then updates it or inserts a new one. loadUserIconUrl reads the URL back by
 * uin.
 */
package com.tencent.sc.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.tencent.sc.persistence.TableBuilder;

public class UserIconUrlDAO extends BaseDAO {
	static UserIconUrlDAO mThis			= null;
	static String		TABLE_NAME		= null;
	Context					mContext		= null;

	public UserIconUrlDAO() {
		createTable();
	}

	public static synchronized UserIconUrlDAO getInstance() {
		if (mThis == null)
			mThis = new UserIconUrlDAO();
		return mThis;
	}

	private static void dataReset() {
	}

	public final void createTable() {
		if (db != null) {
			TABLE_NAME = new UserIconUrl().getTableName();
			String sql = TableBuilder.createSQLStatement(new UserIconUrl());
			db.execSQL(sql);
		}
	}

	public final void dropTable() {
		if (db != null) {
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
		}
	}

	/*** insert user record ***/
	public final void saveUserIconUrl(BaseData data) {
		if (hasUserRecord(String.valueOf(((UserIconUrl) data).uin)))
			updateUserIconUrl(data);
		else
			insertUserIconUrl(data);
	}

	/**
	 * count starts at 1, so if the query throws or returns a null cursor the method reports true
	 * and the caller updates instead of inserting; a null db reports false.
	 */
	private boolean hasUserRecord(String uin) {
		boolean b = false;
		Cursor mCursor = null;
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

	private void insertUserIconUrl(BaseData data) {
		if (db != null) {
			UserIconUrl iconUrl = (UserIconUrl) data;
			ContentValues values = new ContentValues();
			// The uin is stored as its decimal string, the same form the update and load lookups
			// pass as the "uin=?" argument.
			values.put("uin", String.valueOf(iconUrl.uin));
			values.put("url", iconUrl.url);
			db.insert(TABLE_NAME, null, values);
		}
	}

	private void updateUserIconUrl(BaseData data) {
		if (db != null) {
			UserIconUrl iconUrl = (UserIconUrl) data;
			ContentValues values = new ContentValues();
			values.put("uin", String.valueOf(iconUrl.uin));
			values.put("url", iconUrl.url);
			// Rewrites both columns on every row whose uin matches.
			db.update(TABLE_NAME, values, "uin=?", new String[] { String.valueOf(iconUrl.uin) });
		}
	}

	/*** load user operation ***/
	public final BaseData loadUserIconUrl(long uin) {
		UserIconUrl iconUrl = new UserIconUrl();
		Cursor mCursor = null;
		try {
			if (db != null) {
				mCursor = db.query(TABLE_NAME, null, "uin=?", new String[] { String
						.valueOf(uin) }, null, null, null);
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						mCursor.moveToFirst();

						iconUrl.uin = uin;
						iconUrl.url = mCursor.getString(mCursor.getColumnIndex("url"));

						// Closes the cursor early on the found path; the finally block covers a
						// cursor opened with zero rows or interrupted by an exception.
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
		return iconUrl;
	}
}
