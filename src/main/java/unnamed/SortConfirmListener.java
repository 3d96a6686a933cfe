/*
 * Reads the dialog list's checked row when OK is pressed and maps it to a status code. If the code
 * differs from the app's current profileStatus, it is set in memory and in the default
 * preferences. The push registration is then sent again off the UI thread, and the profile icon is
 * refreshed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * OK in the online-state dialog: the checked state (0 online, status 11; 1 invisible, status 41)
 * becomes the account's, is kept for it ("getProfileStatus" + uin) and is registered with the
 * server.
 */
public class SortConfirmListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;

    public SortConfirmListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        final QQAppInterface app = this.activity.app;
        ListView list = ((AlertDialog) dialog).getListView();
        int checked = list.getCheckedItemPosition();
        // If nothing is checked or no account is current, the dialog closes with no change.
        if (checked == ListView.INVALID_POSITION || app.getCurrentAccount() == null) {
            return;
        }
        // Every row other than 0 counts as invisible, so row 1 gives 41.
        long status = checked == 0 ? 11L : 41L;
        // Choosing the state already in force causes no preference write and no server call.
        if (status == app.profileStatus) {
            return;
        }
        app.profileStatus = status;
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
                .putLong("getProfileStatus" + app.getCurrentUin(), status).commit();
        // The push registration runs on the app's executor after profileStatus has already been
        // set.
        app.execute(new Runnable() {
            public void run() {
                app.sendPushRegister();
            }
        });
        this.activity.updateProfileIcon();
    }
}
