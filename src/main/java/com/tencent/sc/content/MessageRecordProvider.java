/*
 * Read-only content provider for message records, reached through one URI registered in an
 * instance initializer. Unlike the feed providers, query passes the caller's selection and
 * selection arguments through to the MessageRecordDAO singleton, so filtering happens there.
 * Projection and sort order are dropped.
 */
package com.tencent.sc.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.sc.data.MessageRecordDAO;

public class MessageRecordProvider extends ContentProvider implements
		MessageRecordIf {

	public static final int MATCH_ALL = 10000;

	public final static String TAG = "MessageRecordProvider";
	// uri matcher
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	{
		uriMatcher.addURI(AUTHORITY, PATH_ALL, MATCH_ALL);
	}

	@Override
	public boolean onCreate() {
		return true;
	}
    /**
     * select 
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
        int type = uriMatcher.match(uri);
        switch (type) {
        case MATCH_ALL:
            // Selection and its arguments are forwarded unchanged; the DAO decides how null values
            // are handled.
            cursor = MessageRecordDAO.getInstance().queryRecords(selection, selectionArgs);
            break;
        default:
            break;
        }
		return cursor;
	}
    /**
     * get type
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
	@Override
	public String getType(Uri uri) {
		return null;
	}
    /**
     * insert
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/**
	 * Writes are not supported: delete and update report zero rows, and insert returns null.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
