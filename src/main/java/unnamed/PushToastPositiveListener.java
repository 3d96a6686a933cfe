/*
 * Saves the checkbox's choice through PushToastNegativeListener.saveChoice, removes dialog 4 and
 * then finishes the activity. Saving first means the choice is written even though the screen
 * closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The exit notice (messages keep coming after the exit): Exit leaves; with "show this again"
 * unticked the notice does not come again for the account.
 */
public class PushToastPositiveListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;
    private final CheckBox checkBox;

    public PushToastPositiveListener(ContactActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    public void onClick(DialogInterface dialog, int which) {
        PushToastNegativeListener.saveChoice(this.activity, this.checkBox);
        this.activity.removeDialog(4);
        this.activity.finish();
    }
}
