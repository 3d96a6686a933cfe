/*
 * Main-thread handler for the video screen. A status message sets the text, shows the status view
 * and queues its own hide message, and that message hides the view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qq.kddi.activity.TogetherVideoActivity;

/**
 * The UI handler of TogetherVideoActivity: MSG_UPDATE_STATUS_INFO shows its text (obj) in the status bar
 * above the list, which hides again a second later.
 */
public class VideoActivityHandler extends Handler {

    /**
     * One above the status code, and used only inside this handler.
     */
    static final int MSG_HIDE_STATUS = TogetherVideoActivity.MSG_UPDATE_STATUS_INFO + 1;

    private final TogetherVideoActivity activity;

    public VideoActivityHandler(TogetherVideoActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case TogetherVideoActivity.MSG_UPDATE_STATUS_INFO:
            this.activity.statusText.setText((String) msg.obj);
            this.activity.loadingView.setVisibility(View.VISIBLE);
            // Removing the pending hide first restarts the one-second delay, so status messages
            // 0.5 s apart keep the view shown until 1 s after the last one.
            removeMessages(MSG_HIDE_STATUS);
            sendEmptyMessageDelayed(MSG_HIDE_STATUS, 1000L);
            break;
        case MSG_HIDE_STATUS:
            this.activity.loadingView.setVisibility(View.GONE);
            break;
        }
    }
}
