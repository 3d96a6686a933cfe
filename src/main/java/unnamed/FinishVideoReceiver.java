/*
 * When a broadcast carries the action "FinishVideoProcess", unbinds ScAppInterface from its video
 * service and clears its started flag.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.sc.app.ScAppInterface;

/**
 * "FinishVideoProcess": the video process ends, so the sc side lets its binding go.
 */
public class FinishVideoReceiver extends BroadcastReceiver {

    private final ScAppInterface app;

    public FinishVideoReceiver(ScAppInterface app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if ("FinishVideoProcess".equals(intent.getAction())) {
            this.app.unbindVideoService();
            // Cleared after unbinding, so code reading the flag sees the service as not running.
            this.app.isVideoServiceStarted = false;
        }
    }
}
