/*
 * Dispatches RegisterActivity's UI messages by code, reading any values from the message's Bundle.
 * Codes not listed are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.RegisterActivity;

/**
 * The UI handler of RegisterActivity:
 * 3, the new account's number is shown: a screen shot of it is kept (ScreenShot.SAVED_PATH);
 * 4, a tick of the resend countdown;
 * 6, the server sends the sign-up on to a web page ("url");
 * 7, the server asks the phone to send an SMS ("msg" to "telNum"); it is sent and the code step
 * follows.
 */
public class RegisterHandler extends Handler {

    private final RegisterActivity activity;

    public RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 3:
            this.activity.saveScreenShot();
            break;
        case 4:
            this.activity.updateCountdown();
            break;
        case 6:
            // getString gives null for a missing key, and that null is passed on unchanged.
            this.activity.showUrlDialog(msg.getData().getString("url"));
            break;
        case 7:
            String telNum = msg.getData().getString("telNum");
            String text = msg.getData().getString("msg");
            // Unless both the number and the text are present, nothing is sent and the step stays
            // where it is.
            if ((telNum != null) && (text != null)) {
                // The SMS is sent with no sent or delivery PendingIntents, so nothing here learns
                // whether it went out; the toast only reports that sending began.
                SmsManager.getDefault().sendTextMessage(telNum, null, text, null, null);
                Toast.makeText(this.activity, R.string.alert_sms_sending, Toast.LENGTH_SHORT).show();
                // STEP_WAIT: the code step
                this.activity.step = 1;
                this.activity.handleNextStep();
            }
            break;
        }
    }
}
