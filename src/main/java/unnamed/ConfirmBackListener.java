/*
 * Either button closes the dialog. Only BUTTON_POSITIVE also finishes RegisterActivity; any other
 * button leaves the sign-up screen open.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.RegisterActivity;

/**
 * The quit question of RegisterActivity: OK leaves the sign-up, Cancel stays.
 */
public class ConfirmBackListener implements DialogInterface.OnClickListener {

    private final RegisterActivity activity;

    public ConfirmBackListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.finish();
        }
    }
}
