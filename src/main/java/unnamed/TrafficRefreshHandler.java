/*
 * Each message 0 redraws the counters and queues the next one a minute later, so one message
 * starts a loop that runs until 0 is removed from the queue.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.qq.kddi.activity.TrafficStatActivity;

/**
 * Redraws TrafficStatActivity's counters every minute (message 0) while the screen is in front.
 */
public class TrafficRefreshHandler extends Handler {

    private final TrafficStatActivity activity;

    public TrafficRefreshHandler(TrafficStatActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            this.activity.updateTrafficStats();
            // 60000 ms is one minute.
            sendEmptyMessageDelayed(0, 60000L);
        }
    }
}
