/*
 * Handles the exit button of ContactActivity's dialog 3.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The notice dialog with an exit choice (ContactActivity dialog 3): Exit closes the notice and the
 * home screen.
 */
public class ExitDialogNegativeListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;

    public ExitDialogNegativeListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // removeDialog discards the managed dialog, so showDialog(3) builds it afresh next time;
        // the activity then finishes as well.
        this.activity.removeDialog(3);
        this.activity.finish();
    }
}
