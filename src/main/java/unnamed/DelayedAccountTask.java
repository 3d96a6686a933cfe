/*
 * Loads the contact screen's friend groups and then its troop groups once the delay has passed.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * A second after the account is ready (ContactActivity.onAccountReady): the friend groups and the
 * troops stored for it are bound (the troops are fetched when none are stored).
 */
public class DelayedAccountTask implements Runnable {

    private final ContactActivity activity;

    public DelayedAccountTask(ContactActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Because it runs later, the screen may have closed or the account may be gone by then,
        // and in that case nothing is loaded.
        if (this.activity.isFinishing() || this.activity.app.getCurrentAccount() == null) {
            return;
        }
        this.activity.loadGroupList();
        this.activity.loadTroopGroups();
    }
}
