/*
 * Runs on the Looper of the thread that built it and turns the database task's messages into
 * changes on the splash screen. The final message hands control to the activity's proceedRunnable.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qq.kddi.activity.SplashActivity;

/**
 * SplashActivity's handler. MSG_UPDATE_PROGRESS: the database task's progress (arg1, 0 to 100)
 * goes to the progress dialog. MSG_UPDATE_DB_PROMPT: the database task is over; the progress
 * dialog closes, the prompt text (obj, when there is one) is shown, and the splash goes on.
 */
public class SplashHandler extends Handler {

    private final SplashActivity activity;

    public SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        SplashActivity splash = this.activity;
        switch (msg.what) {
            case SplashActivity.MSG_UPDATE_PROGRESS:
                // The dialog may not exist, and progress messages are then dropped.
                if (splash.progressDialog != null) {
                    splash.progressDialog.setProgress(msg.arg1);
                }
                break;
            case SplashActivity.MSG_UPDATE_DB_PROMPT:
                // The dialog is only dismissed while it is showing, so a closed or never-created
                // dialog is left alone.
                if (splash.progressDialog != null && splash.progressDialog.isShowing()) {
                    splash.progressDialog.dismiss();
                }
                // A missing obj, or one that is not a String, shows no toast.
                if (msg.obj instanceof String) {
                    Toast.makeText(splash, (String) msg.obj, Toast.LENGTH_LONG).show();
                }
                // Removing a pending copy first keeps only one proceed step queued if this message
                // comes twice; the step runs as a new post, after this message returns.
                removeCallbacks(splash.proceedRunnable);
                post(splash.proceedRunnable);
                break;
            default:
                break;
        }
    }
}
