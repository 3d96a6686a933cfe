/*
 * Closes the dialog on cancel and nothing else; no state on the activity is changed.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * Cancel in the online-state dialog: the state stays as it was.
 */
public class SortCancelListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;

    public SortCancelListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
