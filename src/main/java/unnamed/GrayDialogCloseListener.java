/*
 * Dialog click handler that closes the notice screen: it clears the static
 * NotificationActivity.instance, tells the app that no notification is shown, then finishes the
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.NotificationActivity;

/**
 * Close on the gray-release notice: the notice closes and may come again.
 */
public class GrayDialogCloseListener implements DialogInterface.OnClickListener {

    private final NotificationActivity activity;

    public GrayDialogCloseListener(NotificationActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Cleared first so the static reference no longer points at a screen that is closing.
        NotificationActivity.instance = null;
        this.activity.app.setNotificationShown(false);
        this.activity.finish();
    }
}
