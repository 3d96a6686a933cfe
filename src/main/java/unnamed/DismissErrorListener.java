/*
 * Only dismisses the error dialog. Nothing on RegisterActivity is reset, so entered values and the
 * current step are kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.RegisterActivity;

/**
 * OK on one of RegisterActivity's error messages: the screen stays on its step to try again.
 */
public class DismissErrorListener implements DialogInterface.OnClickListener {

    private final RegisterActivity activity;

    public DismissErrorListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
