/*
 * Runs the friend list handler's delayed head-request work. Message codes other than 0 and 1 are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qq.kddi.app.FriendListHandler;

/**
 * The friend list handler's timers: message 0 sends the head requests collected so far, message 1
 * (obj the uin) lets a uin's head be asked for again.
 */
public class DelayedRequestHandler extends Handler {

    private final FriendListHandler handler;

    public DelayedRequestHandler(FriendListHandler handler) {
        // Bound to the main looper, so messages are handled on the UI thread no matter which
        // thread sent them.
        super(Looper.getMainLooper());
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.handler.flushHeadRequests();
                break;
            case 1:
                // Locks the FriendListHandler itself, so this removal cannot interleave with other
                // code that holds that lock while using requestedUins.
                synchronized (this.handler) {
                    this.handler.requestedUins.remove(msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
