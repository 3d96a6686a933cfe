/*
 * Receiver held by the app interface; it reacts to two action strings and ignores every other
 * action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * Broadcasts of the video process: "AddVideoMsg" adds a tip to a chat (extra "uin" the peer,
 * "msg" the text); "FinishVideoProcess" means the video process ends, so the binding goes.
 */
public class VideoBroadcastReceiver extends BroadcastReceiver {

    private final QQAppInterface app;

    public VideoBroadcastReceiver(QQAppInterface app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("AddVideoMsg".equals(action)) {
            String uin = intent.getStringExtra("uin");
            String msg = intent.getStringExtra("msg");
            // Both extras must be present; the uin text is parsed to a long for
            // sendTransFileMessage.
            if (uin != null && msg != null) {
                this.app.sendTransFileMessage(Long.parseLong(uin), msg);
            }
        } else if ("FinishVideoProcess".equals(action)) {
            this.app.unbindVideoService();
            // Cleared after unbinding so later readers of the flag see the service as not started.
            this.app.videoServiceStarted = false;
        }
    }
}
