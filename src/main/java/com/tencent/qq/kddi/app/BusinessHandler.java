/*
 * Hands every decoded service reply to all business handlers and carries their results back to the
 * screens. dispatchReply copies the app's handler map under its lock and then calls each handler's
 * onReceive, so each handler picks out its own commands. A handler reports by calling
 * notifyObservers, which posts an ObserverNotifier to the main looper. On the main thread, the
 * notifier walks a copy of the app's observer list and calls onUpdate on every observer that is an
 * instance of the handler's observer class.
 */
package com.tencent.qq.kddi.app;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base of the business handlers QQAppInterface keeps by name ("friendlist", "card", "message",
 * "lbs", "config"). Every reply of the "mobileqq.kddi.service" sub-service, decoded by its coder,
 * is handed to each handler's onReceive (see dispatchReply); a handler ignores the commands that
 * are not its own. Results go to the observers of the handler's observer class, on the main
 * thread.
 */
public abstract class BusinessHandler {

    /**
     * One static Handler on the main looper serves every handler, so all notifications run on the
     * main thread in the order they were posted, whatever thread the reply came in on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final QQAppInterface app;

    protected BusinessHandler(QQAppInterface app) {
        this.app = app;
    }

    /**
     * A reply to a request: success and failure alike (fromServiceMsg.resultCode tells which);
     * data is what the coder decoded, or null.
     */
    public abstract void onReceive(ToServiceMsg toServiceMsg, FromServiceMsg fromServiceMsg, Object data);

    /** The observers of this class get this handler's results. */
    protected abstract Class getObserverClass();

    /** Tells the observers of this handler's observer class, on the main thread. */
    public final void notifyObservers(int type, boolean isSuccess, Object data) {
        // getObserverClass is read now, on the caller's thread; the notifier keeps a reference to
        // data, so observers get the same object the handler passed.
        mainHandler.post(new ObserverNotifier(this.app, getObserverClass(), type, isSuccess, data));
    }

    /**
     * Does the same as notifyObservers and only forwards to it.
     */
    public final void notifyUI(int type, boolean isSuccess, Object data) {
        notifyObservers(type, isSuccess, data);
    }

    /** Hands a decoded reply to every business handler of the app. */
    public static void dispatchReply(QQAppInterface app, ToServiceMsg toServiceMsg, FromServiceMsg fromServiceMsg, Object data) {
        ArrayList handlers;
        // The values are copied while the map's lock is held, and onReceive is called outside it,
        // so a slow handler does not hold the lock and a change to the map cannot disturb the
        // loop.
        synchronized (app.businessHandlers) {
            handlers = new ArrayList(app.businessHandlers.values());
        }
        // Every handler gets every reply, failures included, in the order of the map's values.
        for (Iterator it = handlers.iterator(); it.hasNext();) {
            ((BusinessHandler) it.next()).onReceive(toServiceMsg, fromServiceMsg, data);
        }
    }

    /** One result for the observers of one class; runs on the main thread, like their add and remove. */
    private static final class ObserverNotifier implements Runnable {
        private final QQAppInterface app;
        private final Class observerClass;
        private final int type;
        private final boolean isSuccess;
        private final Object data;

        ObserverNotifier(QQAppInterface app, Class observerClass, int type, boolean isSuccess, Object data) {
            this.app = app;
            this.observerClass = observerClass;
            this.type = type;
            this.isSuccess = isSuccess;
            this.data = data;
        }

        @Override
        public void run() {
            // a copy: an observer may remove itself while it is told
            Object[] observers = this.app.businessObservers.toArray();
            for (int i = 0; i < observers.length; i++) {
                // isInstance also matches subclasses, which is how a screen's observer that
                // extends, for example, FriendListObserver is reached; observers of other classes
                // are skipped.
                if (this.observerClass.isInstance(observers[i])) {
                    ((BusinessObserver) observers[i]).onUpdate(this.type, this.isSuccess, this.data);
                }
            }
        }
    }
}
