/*
 * Closes SplashActivity's update progress dialog and runs proceedRunnable on the handler right
 * away.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.SplashActivity;

/**
 * The cancel button of SplashActivity's update progress dialog: the dialog closes (which tells
 * the database task to stop after its current step) and the splash goes on at once.
 */
public class DbUpdateCancelListener implements DialogInterface.OnClickListener {

    private final SplashActivity activity;

    public DbUpdateCancelListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Dismissing comes first because DbUpdateTask reads a dialog that is no longer showing as
        // a cancel and stops quietly.
        dialog.dismiss();
        // Any pending post is removed first so proceedRunnable runs once, not twice.
        this.activity.handler.removeCallbacks(this.activity.proceedRunnable);
        this.activity.handler.post(this.activity.proceedRunnable);
    }
}
