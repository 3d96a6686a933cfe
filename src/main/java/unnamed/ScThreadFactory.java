/*
 * Creates the pool's threads with numbered names and a lowered priority.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the sc side's worker pool (ScAppInterface.executorService).
 */
public class ScThreadFactory implements ThreadFactory {

    /**
     * Shared by all calls, so names run ScAppInterface-1, ScAppInterface-2 and so on, without
     * repeats.
     */
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ScAppInterface-" + this.count.incrementAndGet());
        // One below normal, that is 4, so these threads rank below normal-priority threads.
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
