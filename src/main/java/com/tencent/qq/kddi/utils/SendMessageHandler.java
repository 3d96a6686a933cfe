/*
 * A Handler on the main thread, tied to one outgoing message, that holds the message's scheduled
 * retry runnables, its send state and an optional answer timer. Retries are posted on this handler
 * and recorded in retryMap by delay. notifyFinish marks the message done, removes every recorded
 * runnable from the queue, empties the map and cancels the timer.
 */
package com.tencent.qq.kddi.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

/**
 * Follows one sent message: the retries scheduled on it (by delay in retryMap) run until the
 * server answers, then notifyFinish (or stopTimer) cancels the rest.
 */
public class SendMessageHandler extends Handler {

    /** Pending retries by their delay in milliseconds. */
    public HashMap<Long, Runnable> retryMap = new HashMap<Long, Runnable>();

    /** Set when the server acknowledged the message (buddy and troop sends). */
    public boolean sent;

    /** Set when the server answered the message (nearby-people sends). */
    public boolean responded;

    /** Id of the stored message record; -1 until it is saved. */
    public long dbId = -1L;

    /** Whoever waits for the send result; cleared once it is known. */
    public Object listener;

    /** A timer waiting for the answer, if one was started; stopTimer cancels it. */
    public Timer timer;

    /** The retries run on the main thread, whichever thread sends. */
    public SendMessageHandler() {
        // Binding to the main looper lets the handler be built on a thread with no Looper, where
        // the no-argument Handler constructor would throw.
        super(Looper.getMainLooper());
    }

    /**
     * The message got through: no retry runs any more.
     */
    public final synchronized void notifyFinish() {
        // Both flags are set whichever kind of send this was.
        this.sent = true;
        this.responded = true;
        Iterator<Runnable> it = this.retryMap.values().iterator();
        while (it.hasNext()) {
            // removeCallbacks removes only runnables still waiting, so a retry already running is
            // not stopped. A runnable posted without an entry in retryMap keeps its schedule.
            removeCallbacks(it.next());
        }
        this.retryMap.clear();
        if (this.timer != null) {
            // Timer.cancel may be called more than once, so a second notifyFinish does no harm.
            // The field keeps the cancelled timer.
            this.timer.cancel();
        }
    }

    /** Same as notifyFinish. */
    public final void stopTimer() {
        notifyFinish();
    }
}
