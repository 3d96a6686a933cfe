/*
 * Cancel and Exit share saveChoice, so the checkbox's choice is stored whichever button closes the
 * notice. Here only dialog 4 is removed and the activity keeps running.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The exit notice (messages keep coming after the exit): Cancel stays; the "show this again" choice
 * is kept all the same.
 */
public class PushToastNegativeListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;
    private final CheckBox checkBox;

    public PushToastNegativeListener(ContactActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    public void onClick(DialogInterface dialog, int which) {
        saveChoice(this.activity, this.checkBox);
        this.activity.removeDialog(4);
    }

    /** "notToastPushMsg" + uin: the notice is not shown again (the box was unticked). */
    static void saveChoice(ContactActivity activity, CheckBox checkBox) {
        // A ticked box keeps the notice, and with no current account there is no uin to key by, so
        // nothing is stored; this code never writes false back.
        if (checkBox.isChecked() || activity.app.getCurrentAccount() == null) {
            return;
        }
        // Stored per uin in the default preferences, so other accounts on the device still see the
        // notice.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("notToastPushMsg" + activity.app.getCurrentUin(), true).commit();
    }
}
