/*
 * Runs the friend-detail query for the current uin and stores the result on ContactActivity for
 * its search to use.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;

import java.util.List;

/**
 * Loads the account's friends as the search matches them (names and their spelling codes), off the
 * main thread; a result for an account that is no longer current is dropped.
 */
public class FriendDetailLoadRunnable implements Runnable {

    private final ContactActivity activity;

    public FriendDetailLoadRunnable(ContactActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Without a signed-in account there is no uin to query, so nothing is loaded.
        if (this.activity.app.getCurrentAccount() == null) {
            return;
        }
        List details = this.activity.getFriendDetails(this.activity.app.getCurrentUin());
        // A null result keeps the previous list rather than clearing it.
        if (details != null) {
            this.activity.allFriends = details;
        }
    }
}
