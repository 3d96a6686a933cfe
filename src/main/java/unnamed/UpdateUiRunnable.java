/*
 * Posted to the UI thread; it makes the system list screen reload its cursor so newly stored rows
 * show.
 */
package unnamed;

import com.tencent.qq.kddi.activity.BaseSystemActivity;

/**
 * Runs on the UI thread when a message for a system list's peer arrives: the list is queried
 * again.
 */
public class UpdateUiRunnable implements Runnable {

    private final BaseSystemActivity activity;

    public UpdateUiRunnable(BaseSystemActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.reloadCursor();
    }
}
