/*
 * The click hands off to the static send, which other code in the package can also call with a
 * SayHiActivity.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.SayHiActivity;
import com.tencent.qq.kddi.service.MobileQQService;
import com.tencent.qq.kddi.service.accost.AccostUtil;

/**
 * SayHiActivity's send: the greeting goes to the person of the profile as a hello to a stranger
 * (it is kept in their greetings list), and the screen closes. Nothing typed, nothing sent.
 */
public class SendClickListener implements View.OnClickListener {

    /** How long the server has to take the greeting, in milliseconds. */
    private static final long TIMEOUT = 30000L;

    private final SayHiActivity activity;

    public SendClickListener(SayHiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        send(this.activity);
    }

    static void send(SayHiActivity activity) {
        // Whitespace-only text counts as empty after trim, and a missing profileInfo also stops
        // the send without a message.
        String greeting = activity.messageInput.getText().toString().trim();
        if (greeting.length() == 0 || activity.profileInfo == null) {
            return;
        }
        AccostUtil.sendClientMsg(activity.app, activity.profileInfo.uin, greeting, true, true, (byte) 1, null, null,
                MobileQQService.seq++, (byte) 0, null, TIMEOUT, null, true);
        // The toast and finish do not wait for the server's answer; the screen closes as soon as
        // the message is handed off.
        Toast.makeText(activity, R.string.say_hi_sent, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
