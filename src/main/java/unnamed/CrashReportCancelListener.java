/*
 * Closes NotificationActivity without sending anything. It clears the static instance, tells the
 * app the notice is no longer shown so another can appear later, and then finishes the activity.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.NotificationActivity;

/**
 * Cancel on the crash report dialog: nothing is sent; the notice closes and may come again.
 */
public class CrashReportCancelListener implements View.OnClickListener {

    private final NotificationActivity activity;

    public CrashReportCancelListener(NotificationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        NotificationActivity.instance = null;
        this.activity.app.setNotificationShown(false);
        this.activity.finish();
    }
}
