/*
 * Answers the positive button by calling SplashActivity.showUpdateProgress. The dialog and the
 * button index are ignored, so this listener only fits that prompt.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.SplashActivity;

/**
 * The positive button ("update") of SplashActivity's update prompt: the old data is copied into
 * the new databases behind a progress dialog.
 */
public class DbUpdateNowListener implements DialogInterface.OnClickListener {

    private final SplashActivity activity;

    public DbUpdateNowListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.showUpdateProgress();
    }
}
