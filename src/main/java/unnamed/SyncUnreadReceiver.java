/*
 * Filters the broadcast by its "uin" extra and passes the remind count to the app only for the
 * account that is current when it arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * Receives what the sc side counts for the account ("com.tencent.sc.syncUnreadMessage.kddi"):
 * extra "uin" the account, "remindCount" its unread feed reminders, which the contact screen's
 * plugin list shows as a badge (QQAppInterface.getLoginState).
 */
public class SyncUnreadReceiver extends BroadcastReceiver {

    private final QQAppInterface app;

    public SyncUnreadReceiver(QQAppInterface app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String uin = intent.getStringExtra("uin");
        // A missing uin, or the uin of another account, is ignored, so a late broadcast for an
        // earlier account cannot change the badge.
        if (uin != null && uin.equals(this.app.getCurrentUin())) {
            // A missing remindCount extra counts as 0.
            this.app.setLoginState(intent.getIntExtra("remindCount", 0));
        }
    }
}
