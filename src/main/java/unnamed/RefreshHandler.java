/*
 * Bound to the main looper, so a worker can send message 0 and the adapter refresh runs on the UI
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qq.kddi.activity.DiscusstionListActivity;

/**
 * The discussion list's UI handler: message 0 (the groups were read) shows the list again.
 */
public class RefreshHandler extends Handler {

    private final DiscusstionListActivity activity;

    public RefreshHandler(DiscusstionListActivity activity) {
        // Passing the main looper explicitly lets this handler be created on any thread; message
        // codes other than 0 are ignored.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
