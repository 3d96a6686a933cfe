/*
 * Moves rows from old account database files into the new ones off the main thread, and talks to
 * SplashActivity only through its handler. run walks renamedDbFiles, derives each uin from the
 * file name and calls copy. copy opens the old file read-only and moves each user table in its own
 * transaction. The only state shared with the splash is progressDialog, which cancelled() reads.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.SplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SplashActivity's database task, on the app's executor. The account databases renamed on the
 * first run ("<uin>.old.db", SplashActivity.renamedDbFiles) are copied, table by table and row by
 * row, into the account's new database "<uin>.db" (rows already there are kept), and each old file
 * is deleted once copied; the progress goes to the handler as MSG_UPDATE_PROGRESS. With skip (the
 * user chose "later") nothing is copied. When done, MSG_UPDATE_DB_PROMPT tells the splash to go
 * on, with a prompt when some data could not be copied. When the user cancelled the progress
 * dialog the task stops after the table it is copying and says nothing (the splash went on).
 */
public class DbUpdateTask implements Runnable {

    private final SplashActivity activity;
    private final boolean skip;

    public DbUpdateTask(SplashActivity activity, boolean skip) {
        this.activity = activity;
        this.skip = skip;
    }

    /**
     * A cancel is never seen in skip mode or before a progress dialog exists; it means the dialog
     * was created and then dismissed.
     */
    private boolean cancelled() {
        return !this.skip && this.activity.progressDialog != null && !this.activity.progressDialog.isShowing();
    }

    private void progress(int percent) {
        this.activity.handler.obtainMessage(SplashActivity.MSG_UPDATE_PROGRESS, percent, 0).sendToTarget();
    }

    public void run() {
        List files = this.activity.renamedDbFiles;
        boolean failed = false;
        if (!this.skip && files != null) {
            int count = files.size();
            for (int i = 0; i < count && !cancelled(); i++) {
                File old = (File) files.get(i);
                String name = old.getName();
                // The uin is the name up to the first dot; for example, "12345.old.db" gives
                // "12345".
                String uin = name.substring(0, name.indexOf('.'));
                try {
                    // The old file is deleted only after all its tables were copied. A cancelled
                    // or failed copy leaves it in place.
                    if (copy(old, uin, i, count)) {
                        SQLiteDatabase.deleteDatabase(old);
                    }
                } catch (SQLException e) {
                    QLog.e("DB", "copy of " + name + " failed: " + e);
                    failed = true;
                }
            }
        }
        // Checked again after the loop so that a cancel during the last file also sends nothing.
        if (cancelled()) {
            return;
        }
        progress(100);
        // The prompt text is null on success, and the splash receives it as the message obj.
        String prompt = failed ? this.activity.getString(R.string.update_db_qq_data_failed) : null;
        this.activity.handler.obtainMessage(SplashActivity.MSG_UPDATE_DB_PROMPT, prompt).sendToTarget();
    }

    /**
     * Copies the old file's tables into the uin's database; false when the user cancelled before
     * the last table.
     */
    private boolean copy(File old, String uin, int index, int count) {
        SQLiteDatabase from = SQLiteDatabase.openDatabase(old.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            ArrayList names = new ArrayList();
            ArrayList creates = new ArrayList();
            // Lists every table together with the SQL that created it, passing the type as a bound
            // argument.
            Cursor tables = from.rawQuery("select name, sql from sqlite_master where type=?", new String[] { "table" });
            while (tables.moveToNext()) {
                String table = tables.getString(0);
                // SQLite's internal tables and Android's locale table are skipped, because the
                // destination database keeps its own.
                if (!table.startsWith("sqlite_") && !"android_metadata".equals(table)) {
                    names.add(table);
                    creates.add(tables.getString(1));
                }
            }
            tables.close();

            // The destination is the writable database the app opens for that uin.
            SQLiteDatabase to = this.activity.app.getWritableDb(uin).db;
            for (int t = 0; t < names.size(); t++) {
                // Cancel is checked only before each table, so a table already begun is always
                // finished.
                if (cancelled()) {
                    return false;
                }
                String table = (String) names.get(t);
                // A table missing in the destination is created from the old file's own CREATE
                // statement, so the column layout matches.
                if (DatabaseUtils.longForQuery(to, "select count(*) from sqlite_master where type=? and name=?",
                        new String[] { "table", table }) == 0) {
                    to.execSQL((String) creates.get(t));
                }
                // One transaction per table, so all of its rows land together or none do, with no
                // commit per row.
                to.beginTransaction();
                try {
                    // The name is double-quoted so that names which are keywords or contain
                    // unusual characters still work.
                    Cursor rows = from.query("\"" + table + "\"", null, null, null, null, null, null);
                    ContentValues values = new ContentValues();
                    while (rows.moveToNext()) {
                        values.clear();
                        DatabaseUtils.cursorRowToContentValues(rows, values);
                        // CONFLICT_IGNORE skips a row that collides on a unique or primary key in
                        // the destination, so the existing row wins.
                        to.insertWithOnConflict("\"" + table + "\"", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    rows.close();
                    to.setTransactionSuccessful();
                } finally {
                    to.endTransaction();
                }
                // Overall percent across all files. For example, file index 1 of 2 with table 3 of
                // 4 gives (100 + 300/4) / 2 = 87.
                progress((index * 100 + (t + 1) * 100 / names.size()) / count);
            }
            return true;
        } finally {
            from.close();
        }
    }
}
