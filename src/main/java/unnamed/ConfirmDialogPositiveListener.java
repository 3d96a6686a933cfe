/*
 * Calls removeDialog(2), dropping the managed dialog, so the next showDialog(2) creates it again
 * through onCreateDialog instead of reusing the old one.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The notice dialog (ContactActivity dialog 2): OK closes it.
 */
public class ConfirmDialogPositiveListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;

    public ConfirmDialogPositiveListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.removeDialog(2);
    }
}
