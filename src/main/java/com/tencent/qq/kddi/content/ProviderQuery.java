/*
 * Builds and runs a plain select over a table or subquery for the providers. The where clause, the
 * order and an optional row limit all come from the caller's strings.
 */
package com.tencent.qq.kddi.content;

import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;

/**
 * The query the content providers run on an account's database. A selection may end in
 * "@limit N", which caps the rows.
 */
final class ProviderQuery {

    private ProviderQuery() {
    }

    static Cursor query(SQLiteDatabase db, String table, String selection, String[] selectionArgs, String sortOrder) {
        if (db == null) {
            return null;
        }
        String limit = null;
        if (selection != null) {
            // lastIndexOf takes the final marker. For example, "status=10 @limit 20" gives the
            // where text "status=10 " and the limit 20, while "@limit 5" alone leaves an empty
            // selection and so adds no where clause.
            int at = selection.lastIndexOf("@limit");
            if (at != -1) {
                limit = selection.substring(at + "@limit".length()).trim();
                selection = selection.substring(0, at);
            }
        }
        StringBuilder sql = new StringBuilder("select * from ").append(table);
        if (selection != null && selection.trim().length() > 0) {
            sql.append(" where ").append(selection);
        }
        if (sortOrder != null && sortOrder.trim().length() > 0) {
            sql.append(" order by ").append(sortOrder);
        }
        if (limit != null && limit.length() > 0) {
            // The text after the marker must be a whole number, or parseInt throws
            // NumberFormatException.
            sql.append(" limit ").append(Integer.parseInt(limit));
        }
        return db.rawQuery(sql.toString(), selectionArgs);
    }
}
