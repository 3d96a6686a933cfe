/*
 * Only dismisses the test server dialog and leaves HttpCommunicator.proxyAddress untouched. The
 * activity reference is stored but never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The test server dialog of debug builds: Cancel keeps the server as it is.
 */
public class DebugServerCancelListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;

    public DebugServerCancelListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
