/*
 * On a click, asks the ContactActivity to build its account dialog and then to show it, in that
 * order, so the dialog is ready before it appears.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The account area of the title bar: lists the accounts to switch to (AccountManagerDialog).
 */
public class AccountAreaClickListener implements View.OnClickListener {

    private final ContactActivity activity;

    public AccountAreaClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.initAccountDialog();
        this.activity.showAccountDialog();
    }
}
