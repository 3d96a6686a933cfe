/*
 * Shows short-lived status texts for TogetherVoiceActivity. Each update sets the text, shows the
 * bar and reschedules one hide message, so the bar stays up until a second after the latest
 * update.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qq.kddi.activity.TogetherVoiceActivity;

/**
 * The UI handler of TogetherVoiceActivity: MSG_UPDATE_STATUS_INFO shows its text (obj) in the status bar
 * above the list, which hides again a second later.
 */
public class VoiceActivityHandler extends Handler {

    /**
     * One above the activity's update code, so the two cases of the switch always differ.
     */
    static final int MSG_HIDE_STATUS = TogetherVoiceActivity.MSG_UPDATE_STATUS_INFO + 1;

    private final TogetherVoiceActivity activity;

    public VoiceActivityHandler(TogetherVoiceActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case TogetherVoiceActivity.MSG_UPDATE_STATUS_INFO:
            this.activity.statusText.setText((String) msg.obj);
            this.activity.loadingView.setVisibility(View.VISIBLE);
            // Dropping the pending hide first lets a later update extend the bar. For example,
            // updates at 0 ms and 600 ms hide it at 1600 ms, not at 1000 ms.
            removeMessages(MSG_HIDE_STATUS);
            sendEmptyMessageDelayed(MSG_HIDE_STATUS, 1000L);
            break;
        case MSG_HIDE_STATUS:
            this.activity.loadingView.setVisibility(View.GONE);
            break;
        }
    }
}
