/*
 * On a click, dialog 1 shows, clearRecentMessages runs on a new thread away from the UI, and
 * ClearDoneRunnable is posted to the main thread when it returns.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.AssistantSettingActivity;

/**
 * The chat records deletion confirmed: every chat record of the account and the recent list are
 * deleted away from the main thread, under the loading dialog (1); the finish dialog (2) follows.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    private final AssistantSettingActivity activity;

    public ConfirmDeleteListener(AssistantSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        final AssistantSettingActivity a = this.activity;
        // The dialog is shown before the thread starts, so ClearDoneRunnable always finds it up
        // unless it was closed some other way.
        a.showDialog(1);
        new Thread(new Runnable() {
            public void run() {
                a.clearRecentMessages();
                a.runOnUiThread(new ClearDoneRunnable(a));
            }
        }).start();
    }
}
