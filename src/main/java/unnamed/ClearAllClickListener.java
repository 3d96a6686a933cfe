/*
 * A click shows dialog 1 at once, then runs clearChatCache on a new thread so the deletions do not
 * block the UI. When the deletions finish, ClearDoneRunnable is posted back to the main thread.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.AssistantSettingActivity;

/**
 * "Delete all data" of AssistantSettingActivity: the account's photos and voice files and the
 * shared photo folder are deleted and the recent list emptied, away from the main thread, under
 * the loading dialog (1); the finish dialog (2) follows.
 */
public class ClearAllClickListener implements View.OnClickListener {

    private final AssistantSettingActivity activity;

    public ClearAllClickListener(AssistantSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        final AssistantSettingActivity a = this.activity;
        // The dialog is shown before the thread starts, so it is already up when ClearDoneRunnable
        // checks it.
        a.showDialog(1);
        new Thread(new Runnable() {
            public void run() {
                a.clearChatCache();
                a.runOnUiThread(new ClearDoneRunnable(a));
            }
        }).start();
    }
}
