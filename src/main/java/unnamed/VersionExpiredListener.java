/*
 * OK handler that finishes the notification screen and then the home screen, if its static
 * instance is set; which is not read.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.HomeActivity;
import com.tencent.qq.kddi.activity.NotificationActivity;

/**
 * OK on the version-expired notice: this version may not be used any more, so the notice and the
 * home screen close.
 */
public class VersionExpiredListener implements DialogInterface.OnClickListener {

    private final NotificationActivity activity;

    public VersionExpiredListener(NotificationActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        // instance is null when no home screen is alive, so the check avoids a call on null.
        if (HomeActivity.instance != null) {
            HomeActivity.instance.finish();
        }
    }
}
