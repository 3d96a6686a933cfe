/*
 * Meant to run off the main thread, it sends one troop list request for the current uin through
 * the service helper, or nothing when the app has no current account.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.service.friendlist.FriendListUtil;

/**
 * Fetches the account's troops from the server (off the main thread); the reply refreshes the
 * troop list (ContactActionListener).
 */
public class TroopInfoRequestRunnable implements Runnable {

    private final ContactActivity activity;

    public TroopInfoRequestRunnable(ContactActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Without a current account there is no uin to ask for, so no request goes out.
        if (this.activity.app.getCurrentAccount() == null) {
            return;
        }
        FriendListUtil.getTroopList(this.activity.app.getServiceHelper(), null, this.activity.app.getCurrentUin(), true);
    }
}
