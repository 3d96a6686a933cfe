/*
 * Times two ways of writing ROWS rows into the test table through TransactionWorker's helpers,
 * both with worker id 0. Those rows are then deleted and both durations are logged.
 */
package unnamed;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.PerformanceTestActivity;
import com.tencent.qq.kddi.app.SQLiteDatabase;

/**
 * The "start" test of the performance screen, on the app's executor: the same rows written one
 * statement at a time and in one transaction, each timing logged; the test rows are removed after.
 */
public class StartTestCallback implements Runnable {

    /**
     * Both runs write this many rows, so the two timings measure the same amount of work.
     */
    private static final int ROWS = 200;

    private final PerformanceTestActivity activity;

    public StartTestCallback(PerformanceTestActivity activity) {
        this.activity = activity;
    }

    public void run() {
        SQLiteDatabase db = TransactionWorker.openTestTable(this.activity);
        // If no account database is open, only a log line is written.
        if (db == null) {
            QLog.d(TransactionWorker.TAG, "no account database");
            return;
        }
        long single = TransactionWorker.writeRows(db, 0L, ROWS, false);
        long batched = TransactionWorker.writeRows(db, 0L, ROWS, true);
        // Only rows with worker 0 are deleted, which is the id both writes used.
        db.delete(TransactionWorker.TABLE, "worker=?", new String[] { "0" });
        QLog.d(TransactionWorker.TAG, ROWS + " rows: " + single + " ms one by one, " + batched + " ms in one transaction");
    }
}
