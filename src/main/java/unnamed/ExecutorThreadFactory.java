/*
 * Creates the threads of a worker pool, numbering their names from 1 upward.
 */
package unnamed;

import com.tencent.qq.kddi.app.QQAppInterface;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of QQAppInterface's worker pool: named, below the main thread's priority.
 */
public class ExecutorThreadFactory implements ThreadFactory {

    /**
     * Atomic because newThread may be called from several threads at once; the first thread is
     * named QQAppInterface-1.
     */
    private final AtomicInteger count = new AtomicInteger();

    public ExecutorThreadFactory(QQAppInterface app) {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "QQAppInterface-" + this.count.incrementAndGet());
        // NORM_PRIORITY - 1 is 4, one below the default of 5, so background work yields to the UI
        // thread.
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
