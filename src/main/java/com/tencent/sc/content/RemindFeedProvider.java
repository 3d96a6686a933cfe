/*
 * Read-only content provider that serves recent remind feeds through one URI. The matcher set up
 * in the instance initializer maps authority/all to MATCH_ALL. Query hands that case to the
 * RemindFeedDataDAO singleton's recent-feed lookup, ignoring projection, selection and sort order.
 * All write methods leave data untouched.
 */
package com.tencent.sc.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.sc.data.RemindFeedDataDAO;

public class RemindFeedProvider extends ContentProvider implements RemindFeedIf {

	// type
	public static final int MATCH_ALL = 10000;

	public final static String TAG = "RemindFeedProvider";
	// uri matcher
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	{
		// Without this registration every query would fall into the default branch and return
		// null.
		uriMatcher.addURI(AUTHORITY, PATH_ALL, MATCH_ALL);
	}

	/**
	 * initialize
	 * 
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {

		return true;
	}

	/**
	 * delete
	 * 
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 *      java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// Nothing is deleted; the count is always zero.
		int result = 0;

		return result;
	}

	/**
	 * get type
	 * 
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {

		return null;
	}

	/**
	 * insert
	 * 
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 *      android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		return null;
	}

	/**
	 * query
	 * 
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 *      java.lang.String[], java.lang.String, java.lang.String[],
	 *      java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		int type = uriMatcher.match(uri);
		switch (type) {
		case MATCH_ALL:
			// The DAO alone chooses which feeds count as recent and how they are ordered; the
			// caller's arguments have no effect here.
			cursor = RemindFeedDataDAO.getInstance().getRecentFeeds();
			break;
		// Unmatched URIs return a null cursor, not an empty one.
		default:
			break;
		}
		return cursor;
	}

	/**
	 * update
	 * 
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 *      android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		return 0;
	}

}
