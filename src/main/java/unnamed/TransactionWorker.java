/*
 * Runs one writer of a database timing test on its own thread, then coordinates shutdown with the
 * other writers. run opens the account database, creating the shared test table if needed, times
 * writeRows inserting ROWS rows in one transaction, and logs the time. Every worker sits in the
 * shared workers list, whose own monitor guards the done flags. Each worker sets its flag under
 * that lock and then reads all the others. Only a worker that finds every flag set cancels the
 * shared timer, counts the table's rows and deletes them.
 */
package unnamed;

import android.content.ContentValues;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.PerformanceTestActivity;
import com.tencent.qq.kddi.app.SQLiteDatabase;

import java.util.List;
import java.util.Timer;

/**
 * One writer of the database transaction test: it writes ROWS rows to the test table in one
 * transaction and logs how long that took. It then marks itself done; the last one done stops the
 * monitor's timer and removes the test rows.
 */
public class TransactionWorker extends Thread {

    static final String TAG = "PerformanceTest";
    static final String TABLE = "PerformanceTest";
    static final int ROWS = 50;

    private final PerformanceTestActivity activity;
    private final List workers;
    private final Timer timer;
    /**
     * Written and read only while holding the workers list's lock, so each worker sees the flags
     * the others set before it.
     */
    private boolean done;

    public TransactionWorker(PerformanceTestActivity activity, List workers, Timer timer) {
        this.activity = activity;
        this.workers = workers;
        this.timer = timer;
    }

    /** The account's database with the test table made, or null without an account. */
    static SQLiteDatabase openTestTable(PerformanceTestActivity activity) {
        SQLiteDatabase db = activity.app.getCurrentWritableDb();
        if (db != null) {
            // Every worker writes to this same table; the worker and seq columns tell their rows
            // apart, and the autoincrement key keeps each insert unique.
            db.db.execSQL("create table if not exists " + TABLE + " (_id integer primary key autoincrement, worker integer, seq integer, data text)");
        }
        return db;
    }

    /** Writes rows of one worker; inTransaction puts them in one transaction. Returns the time taken (ms). */
    static long writeRows(SQLiteDatabase db, long worker, int rows, boolean inTransaction) {
        long start = System.currentTimeMillis();
        if (inTransaction) {
            // Inside the transaction all inserts become one commit instead of one each, and the
            // measured time covers that whole commit.
            db.db.beginTransaction();
        }
        try {
            for (int i = 0; i < rows; i++) {
                ContentValues values = new ContentValues();
                values.put("worker", Long.valueOf(worker));
                values.put("seq", Integer.valueOf(i));
                values.put("data", "row " + i + " of worker " + worker);
                db.insert(TABLE, values);
            }
            if (inTransaction) {
                // Marks the work for commit; if an insert throws before this, endTransaction in
                // the finally block rolls every row back, and the exception still leaves the
                // method.
                db.db.setTransactionSuccessful();
            }
        } finally {
            if (inTransaction) {
                db.db.endTransaction();
            }
        }
        // Wall-clock difference; e.g. start 1000 and end 1180 gives 180 ms.
        return System.currentTimeMillis() - start;
    }

    @Override
    public void run() {
        SQLiteDatabase db = openTestTable(this.activity);
        if (db != null) {
            // getId is this thread's id, so each worker's rows carry a distinct worker value.
            long took = writeRows(db, getId(), ROWS, true);
            QLog.d(TAG, "worker " + getId() + ": " + ROWS + " rows in one transaction, " + took + " ms");
        }
        // the screen may still be going through the list, starting workers: each marks itself done
        boolean last = true;
        synchronized (this.workers) {
            this.done = true;
            // Any listed worker whose done is still false, whether unstarted or writing, makes
            // last false. Since each worker sets its own flag before checking, the final one to
            // take the lock sees all true.
            for (int i = 0; i < this.workers.size(); i++) {
                last &= ((TransactionWorker) this.workers.get(i)).done;
            }
        }
        if (last) {
            // Cancelling the shared timer discards whatever it still had scheduled, and only the
            // last worker reaches this.
            this.timer.cancel();
            if (db != null) {
                // Counted before the delete so the log reports the rows of all workers together,
                // e.g. 4 workers give 200.
                int count = db.count(TABLE, null, null);
                db.delete(TABLE, null, null);
                QLog.d(TAG, "transaction test done: " + count + " rows written");
            }
        }
    }
}
