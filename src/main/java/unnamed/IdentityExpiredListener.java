/*
 * Clears the notice state the same way the gray-release close does, and flags an existing home
 * screen's intent with "relogin". It then starts HomeActivity with "need login" and
 * FLAG_ACTIVITY_CLEAR_TOP before finishing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.qq.kddi.activity.HomeActivity;
import com.tencent.qq.kddi.activity.NotificationActivity;

/**
 * OK on the identity-expired notice: the notice closes (it may come again) and the home screen is
 * asked to show the login again.
 */
public class IdentityExpiredListener implements DialogInterface.OnClickListener {

    private final NotificationActivity activity;

    public IdentityExpiredListener(NotificationActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        NotificationActivity.instance = null;
        this.activity.app.setNotificationShown(false);
        if (HomeActivity.instance != null) {
            // Only a home screen that already exists gets the flag on its intent.
            HomeActivity.instance.getIntent().putExtra("relogin", true);
        }
        this.activity.startActivity(new Intent(this.activity, HomeActivity.class)
                .putExtra("need login", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        this.activity.finish();
    }
}
