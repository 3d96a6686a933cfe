/*
 * Opens ContactActivity's online-state dialog when the status icon is tapped.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The status icon of the account area: offers the account's online states.
 */
public class StatusIconClickListener implements View.OnClickListener {

    private final ContactActivity activity;

    public StatusIconClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Without a current account the tap does nothing, because there is no state to set.
        if (this.activity.app.getCurrentAccount() != null) {
            this.activity.createSortDialog().show();
        }
    }
}
