/*
 * Closes the search dialog on a cancel click and does nothing more itself.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The search's cancel button: closes the search (its dismiss listener brings the screen back).
 */
public class SearchCancelClickListener implements View.OnClickListener {

    private final ContactActivity activity;
    private final Dialog dialog;

    public SearchCancelClickListener(ContactActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Going through dismiss means any OnDismissListener set on the dialog runs, which is where
        // the screen is restored.
        this.dialog.dismiss();
    }
}
