/*
 * Timer task that measures read latency: it reopens the shared test table on every tick and times
 * only the row count.
 */
package unnamed;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.PerformanceTestActivity;
import com.tencent.qq.kddi.app.SQLiteDatabase;

import java.util.TimerTask;

/**
 * The reader of the database transaction test: on each tick it counts the test table's rows and
 * logs how long the read waited while the workers write.
 */
public class MonitorTask extends TimerTask {

    private final PerformanceTestActivity activity;

    public MonitorTask(PerformanceTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SQLiteDatabase db = TransactionWorker.openTestTable(this.activity);
        // A null database skips this tick without logging; the next tick tries again.
        if (db == null) {
            return;
        }
        // Only the count is timed, not opening the table.
        long start = System.currentTimeMillis();
        int count = db.count(TransactionWorker.TABLE, null, null);
        QLog.d(TransactionWorker.TAG, "monitor: " + count + " rows, read in " + (System.currentTimeMillis() - start) + " ms");
    }
}
