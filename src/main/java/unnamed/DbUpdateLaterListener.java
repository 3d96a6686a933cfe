/*
 * Answers the prompt's negative button by calling startMainWithoutUpdate on SplashActivity. The
 * dialog and the button index are not used.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.SplashActivity;

/**
 * The negative button ("later") of SplashActivity's update prompt: the old data is not copied and
 * the splash goes on.
 */
public class DbUpdateLaterListener implements DialogInterface.OnClickListener {

    private final SplashActivity activity;

    public DbUpdateLaterListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.startMainWithoutUpdate();
    }
}
