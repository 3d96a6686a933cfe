/*
 * Content provider that answers read queries on three fixed URIs. Each URI maps to a table or
 * subquery in the current account's readable database, and the query runs through ProviderQuery.
 * The database is looked up through the application's appInterface on every call, so results
 * follow whichever account is current at that moment. Each returned cursor is registered for
 * change notification on the URI that was queried, and every write method throws.
 */
package com.tencent.qq.kddi.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.FriendMore;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.Groups;
import com.tencent.qq.kddi.data.TroopInfo;

/**
 * Read-only provider of the current account's friends, friend groups and troops, straight from its
 * database.
 */
public class FriendList extends ContentProvider {

    public static final String AUTHORITY = "qq.kddi.friendlist";

    public static final Uri FRIEND_LIST_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/friends");
    public static final Uri GROUP_LIST_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/groups");
    public static final Uri TROOP_LIST_URI = Uri.parse("content://" + AUTHORITY + "/troops");

    private static final int FRIENDS = 1;
    private static final int GROUPS = 2;
    private static final int TROOPS = 3;

    /**
     * Filled once in the static block. Any URI outside the three paths matches NO_MATCH, and query
     * then throws IllegalArgumentException.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(AUTHORITY, "friends", FRIENDS);
        matcher.addURI(AUTHORITY, "groups", GROUPS);
        matcher.addURI(AUTHORITY, "troops", TROOPS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        switch (matcher.match(uri)) {
            case FRIENDS:
                // the friends' rows carry their signature (kept in FriendMore), which the lists show
                table = "(select f.*, m.signature from " + new Friends().getTableName() + " f left join "
                        + new FriendMore().getTableName() + " m on f.uin = m.uin)";
                break;
            case GROUPS:
                // the friend list reads a group's name, online and total counts and id by position
                table = "(select group_name, group_online_friend_count, group_friend_count, group_id, _id, sqqOnLine_count,"
                        + " seqid, datetime from " + new Groups().getTableName() + ")";
                break;
            case TROOPS:
                // Troops are read from their table exactly as stored, with no join.
                table = new TroopInfo().getTableName();
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The casts require the application to be a BaseApplicationImpl whose appInterface is a
        // QQAppInterface. Otherwise a ClassCastException is thrown before any query runs.
        QQAppInterface app = (QQAppInterface) ((BaseApplicationImpl) getContext().getApplicationContext()).appInterface;
        // The projection argument is not passed on: ProviderQuery always selects every column of
        // the table or subquery. A null database gives a null cursor.
        Cursor cursor = ProviderQuery.query(app.getCurrentReadableDb(), table, selection, selectionArgs, sortOrder);
        // A null cursor is returned to the caller as it is, without a notification URI.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared, so resolvers get null for every URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
