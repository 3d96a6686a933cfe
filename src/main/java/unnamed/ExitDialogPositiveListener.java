/*
 * Handles the OK button of ContactActivity's dialog 3 by removing the dialog, which leaves the
 * activity open.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The notice dialog with an exit choice (ContactActivity dialog 3): OK closes the notice.
 */
public class ExitDialogPositiveListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;

    public ExitDialogPositiveListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // removeDialog discards the managed instance rather than just hiding it, so a later
        // showDialog(3) builds it again.
        this.activity.removeDialog(3);
    }
}
