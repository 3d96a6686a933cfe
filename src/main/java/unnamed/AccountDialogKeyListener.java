/*
 * Consumes the back and menu keys on the accounts dialog and dismisses the dialog when the key is
 * released.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The accounts dialog closes on the back key and on the menu key (the menu key opened it through
 * the menu, so it toggles).
 */
public class AccountDialogKeyListener implements DialogInterface.OnKeyListener {

    private final ContactActivity activity;

    public AccountDialogKeyListener(ContactActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        // Both the down and the up event return true, so neither reaches the dialog's default key
        // handling; only the up event dismisses, so one press closes the dialog once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        return true;
    }
}
