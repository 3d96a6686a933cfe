/*
 * A Handler.Callback that reacts only to SyncRunnable.MSG_ACCOUNT_READY while the screen is alive.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The app interface's "account ready" callback of the contact screen (main thread; what 1, arg1 1
 * when the account changed): the screen binds the account's lists, afresh after a change.
 */
public class ContactAppCallback implements Handler.Callback {

    private final ContactActivity activity;

    public ContactAppCallback(ContactActivity activity) {
        this.activity = activity;
    }

    public boolean handleMessage(Message msg) {
        if (msg.what != SyncRunnable.MSG_ACCOUNT_READY || this.activity.isFinishing()) {
            // Returning false lets the Handler's own handleMessage deal with the message.
            return false;
        }
        boolean changed = msg.arg1 == 1;
        if (changed) {
            // the lists were bound for the account before: bind them for this one
            ContactActivity.haveSetAccount = false;
        }
        // The changed flag is passed on, so onAccountReady can rebind everything after an account
        // switch.
        this.activity.onAccountReady(changed);
        return true;
    }
}
