/*
 * Finishes AddFriendLogicActivity whenever the dialog it is set on is dismissed, whether by a
 * button, the back key or code.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.AddFriendLogicActivity;

/** AddFriendLogicActivity's message was read: the screen closes. */
public class AlertDismissListener implements DialogInterface.OnDismissListener {

    private final AddFriendLogicActivity activity;

    public AlertDismissListener(AddFriendLogicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
