/*
 * Does nothing when a row of the single-choice dialog is tapped, so a tap alone never changes the
 * account's state; SortConfirmListener reads the list's checked position only when OK is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * A choice in the online-state dialog (ContactActivity.createSortDialog: online, invisible). The
 * dialog's list keeps it checked; OK applies it (SortConfirmListener).
 */
public class SortChoiceListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;

    public SortChoiceListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // nothing to do before OK
    }
}
