/*
 * Content provider that reads the account uin and the table name from the second and third path
 * segments, then queries that account's readable database through ProviderQuery. For the recent
 * list it replaces the RecentUser table with a join over friends, signatures and troops, and
 * orders newest first by default. Every cursor is registered under the shared message-record
 * prefix, so one change announced there refreshes both kinds of query. Write methods throw.
 */
package com.tencent.qq.kddi.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.RecentUser;

import java.util.List;

/**
 * Read-only provider of an account's recent chats and message tables:
 * RECENT_LIST_URI + "<uin>/RecentUser" gives the recent chats, newest first;
 * Message.MSG_RECORD_URI_PREFIX + "/<uin>/<table>" a chat table.
 */
public class MessageProvider extends ContentProvider {

    public static final String AUTHORITY = "qq.kddi.messageprovider";

    /** Followed by the account uin, "/" and the table name. */
    public static final String RECENT_LIST_URI = "content://" + AUTHORITY + "/recent/";

    private static final int RECENT = 1;
    private static final int MSG_RECORD = 2;

    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Both patterns require exactly two segments after the first one. That is what guarantees
        // segments 1 and 2 exist when query reads them.
        matcher.addURI(AUTHORITY, "recent/*/*", RECENT);
        matcher.addURI(AUTHORITY, "msgrecord/*/*", MSG_RECORD);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        List segments = uri.getPathSegments();
        // For the path recent/10001/RecentUser, the segments are recent, 10001 and RecentUser, so
        // uin is 10001 and table is RecentUser.
        String uin = (String) segments.get(1);
        String table = (String) segments.get(2);
        // Only the RecentUser table gets a default order. A sortOrder from the caller is kept as
        // given, and any other table under recent is queried unchanged.
        if (match == RECENT && sortOrder == null && table.equals(new RecentUser().getTableName())) {
            sortOrder = "lastmsgtime desc";
        }
        if (match == RECENT && table.equals(new RecentUser().getTableName())) {
            // the recent list reads by position: the friend's name, face and state, signature, the troop's name and memo
            table = "(select r._id, r.uin, r.type, f.name, f.faceid, f.status, f.isMqqOnLine, f.detalStatusFlag,"
                    + " f.sqqOnLineState, m.signature, t.troopname, t.troopmemo, r.lastmsgtime from " + table + " r"
                    + " left join Friends f on r.uin = f.uin left join FriendMore m on r.uin = m.uin"
                    + " left join TroopInfo t on r.uin = t.troopuin)";
        }
        QQAppInterface app = (QQAppInterface) ((BaseApplicationImpl) getContext().getApplicationContext()).appInterface;
        // The database is chosen by the uin in the URI, which need not be the current account. As
        // in FriendList, the projection is not passed on.
        Cursor cursor = ProviderQuery.query(app.getReadableDb(uin), table, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            // The cursor is registered on the prefix rather than on the query URI, so a change
            // announced for any msgrecord descendant reaches every cursor handed out here,
            // including recent-list cursors.
            cursor.setNotificationUri(getContext().getContentResolver(), Message.MSG_RECORD_URI_PREFIX);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
