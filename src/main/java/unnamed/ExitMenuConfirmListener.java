/*
 * Handles the confirm button of ContactActivity's log-out dialog: it logs the account out, then
 * returns to HomeActivity with an extra asking for the login screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.activity.HomeActivity;

/**
 * "Log out" confirmed: the account is logged out and the home screen hands over to the login
 * screen ("need login"); the account signed in there gets a new home screen.
 */
public class ExitMenuConfirmListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;

    public ExitMenuConfirmListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.app.logout(null);
        // CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing
        // HomeActivity and delivers this intent to that instance instead of creating another.
        this.activity.startActivity(new Intent(this.activity, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("need login", true));
    }
}
