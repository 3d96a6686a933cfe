/*
 * Finishes AddFriendLogicActivity when its loading dialog is dismissed, but only while canFinish
 * is true. Code that wants the screen to stay must clear that flag before the dialog goes.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.AddFriendLogicActivity;

/**
 * AddFriendLogicActivity's loading dialog is gone: the screen, which has nothing else to show,
 * closes, unless a message is shown in its place (canFinish cleared).
 */
public class DismissDialogListener implements DialogInterface.OnDismissListener {

    private final AddFriendLogicActivity activity;

    public DismissDialogListener(AddFriendLogicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.activity.canFinish) {
            this.activity.finish();
        }
    }
}
