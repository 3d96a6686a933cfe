/*
 * Runs on the main thread after a background deletion. It swaps dialog 1 for dialog 2, then posts
 * the dismissal of dialog 2 to the decor view with a 1000 ms delay.
 */
package unnamed;

import com.tencent.qq.kddi.activity.AssistantSettingActivity;

/**
 * A deletion of AssistantSettingActivity is over (main thread): the loading dialog (1) gives way
 * to the finish dialog (2), which closes itself after a second.
 */
public class ClearDoneRunnable implements Runnable {

    private final AssistantSettingActivity activity;

    public ClearDoneRunnable(AssistantSettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        final AssistantSettingActivity a = this.activity;
        // Once the activity is finishing, no dialog is touched.
        if (a.isFinishing()) {
            return;
        }
        // dismissDialog is called only while dialog 1 is showing, because dismissing a managed
        // dialog that was never shown throws.
        if ((a.loadingDialog != null) && (a.loadingDialog.isShowing())) {
            a.dismissDialog(1);
        }
        a.showDialog(2);
        a.getWindow().getDecorView().postDelayed(new Runnable() {
            public void run() {
                // The same guard applies to dialog 2, which may already be closed when the delay
                // ends.
                if ((a.finishDialog != null) && (a.finishDialog.isShowing())) {
                    a.dismissDialog(2);
                }
            }
        }, 1000L);
    }
}
