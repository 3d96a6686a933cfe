/*
 * Stores RemindFeed rows built from QzoneFeed objects in a table reached through the inherited db
 * handle. A single shared instance creates the table when it is constructed, and records the table
 * name in the static TABLE_NAME field that every query uses. saveFeeds inserts or updates each
 * feed by feed id in one transaction, then prunes "MoreFeed" marker rows. getRecentFeeds and
 * getLatestFeed return cursors ordered by newest pubDate first.
 */
package com.tencent.sc.data;

import android.database.Cursor;
import android.database.SQLException;

import cannon.QzoneFeed;

import com.tencent.sc.persistence.TableBuilder;

import java.util.List;

public class RemindFeedDataDAO extends BaseDAO {
	static RemindFeedDataDAO mThis	= null;
	/**
	 * Set only by createTable when db is non-null; queries built before that run against a null
	 * table name.
	 */
	static String		TABLE_NAME	= null;

	/**
	 * Synchronized so that two threads calling it first still create only one instance.
	 */
	public static synchronized RemindFeedDataDAO getInstance() {
		if (mThis == null)
			mThis = new RemindFeedDataDAO();
		return mThis;
	}

	public RemindFeedDataDAO() {
		createTable();
	}

	private static void dataReset() {
	}

	public final void createTable() {
		if (db != null) {
			TABLE_NAME = new RemindFeed().getTableName();
			String sql = TableBuilder.createSQLStatement(new RemindFeed());
			db.execSQL(sql);
		} 
	}

	private void dropTable() {
		if (db != null) {
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
		}
	}

	/**
	 * Returns true when any row has the same feedId; only _id is fetched because only the row
	 * count matters.
	 */
	private boolean hasFeed(RemindFeed feed) {
		boolean b = false;
		Cursor mCursor = db.query(TABLE_NAME, new String[] { "_id" }, "feedid=?",
				new String[] { feed.feedId }, null,
				null, null);
		if ((mCursor != null) && (mCursor.getCount() > 0)) {
			mCursor.close();
			b = true;
		} else {
			mCursor.close();
			b = false;
		}
		return b;
	}

	/**
	 * Upsert keyed on feedid: rows with a matching feedid are updated, otherwise a new row is
	 * inserted.
	 */
	private void saveFeed(QzoneFeed qzoneFeed) {
		if (db != null) {
			RemindFeed feed = new RemindFeed(qzoneFeed);
			if (hasFeed(feed))
				db.update(TABLE_NAME, feed.getValues(), "feedid=?",
						new String[] { feed.feedId });
			else
				db.insert(TABLE_NAME, null, feed.getValues());
		}
	}

	/*** insert operation ***/
	public final void saveFeeds(List<QzoneFeed> feeds) {
		if (feeds != null && feeds.size() > 0) {
			if (db == null)
				return;
			// All saves and the prune share one transaction; if any of them throws,
			// setTransactionSuccessful is skipped, so endTransaction rolls back the whole batch.
			// The exception is printed, not rethrown.
			try {
				db.beginTransaction();
				for (int i = 0; i < feeds.size(); ++i) {
					QzoneFeed feed = feeds.get(i);
					saveFeed(feed);
				}
				pruneOldFeeds();
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	// Removes each "MoreFeed" row that has an older feed below it
	private void pruneOldFeeds() {
		Cursor mCursor = db.query(TABLE_NAME, new String[] { "_id",
				"pubDate" }, "feedName=?", new String[] { "MoreFeed" },
				null, null, null);
		Cursor mCursor2 = null;
		if ((mCursor != null) && (mCursor.getCount() > 0)) {
			mCursor.moveToFirst();
			do {
				int id = mCursor.getInt(0);
				int pubDate = mCursor.getInt(1);
				// For a MoreFeed row with pubDate 1000, any row of any feedName with pubDate below
				// 1000 causes it to be deleted; limit "1" is enough because only existence is
				// tested.
				mCursor2 = db.query(TABLE_NAME,
						new String[] { "_id" }, "pubDate<?",
						new String[] { String.valueOf(pubDate) }, null, null,
						null, "1");
				if ((mCursor2 != null) && (mCursor2.getCount() > 0))
					db.delete(TABLE_NAME,
							"_id=?",
							new String[] { String.valueOf(id) });
			} while (mCursor.moveToNext());
		}
		if (mCursor != null)
			mCursor.close();
		if (mCursor2 != null)
			mCursor2.close();
	}

	/*** load operation ***/
	private static void saveBrithDayData() {
	}

	private static byte[] loadBrithDayData() {
		return null;
	}

	private static void deleteBrithDayData() {
	}

	/**
	 * Uses the newest MoreFeed pubDate as a lower bound, say 1000, and returns all rows with
	 * pubDate at least 1000, newest first; with no MoreFeed row the bound stays 0. The caller must
	 * close the returned cursor.
	 */
	public final Cursor getRecentFeeds() {
		int pubdate = 0;
		Cursor mCursor = db.query(TABLE_NAME, new String[] { "pubDate" },
				"feedName=?", new String[] { "MoreFeed" }, null, null,
				"pubdate DESC", "1");
		if ((mCursor != null) && (mCursor.getCount() > 0)) {
			mCursor.moveToFirst();
			pubdate = mCursor.getInt(0);
		}
		if (mCursor != null)
			mCursor.close();
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE pubDate>="
				+ pubdate + " ORDER BY pubdate DESC";
		Cursor result = db.rawQuery(sql, null);
		return result;
	}

	/**
	 * "limit 0,1" means offset 0 and count 1, so at most the single newest row is returned; the
	 * caller closes the cursor.
	 */
	public final Cursor getLatestFeed() {
		String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY pubdate DESC limit 0,1";
		Cursor result = db.rawQuery(sql, null);
		return result;
	}
}
