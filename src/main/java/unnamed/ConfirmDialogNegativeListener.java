/*
 * Uses removeDialog(2) rather than dismissing the dialog, so the activity discards dialog 2 and a
 * later showDialog(2) builds it anew through onCreateDialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The notice dialog (ContactActivity dialog 2): Cancel closes it.
 */
public class ConfirmDialogNegativeListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;

    public ConfirmDialogNegativeListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.removeDialog(2);
    }
}
