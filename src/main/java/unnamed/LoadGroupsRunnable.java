/*
 * Wraps DiscusstionListActivity.loadGroups as a Runnable so it can run on a background thread.
 */
package unnamed;

import com.tencent.qq.kddi.activity.DiscusstionListActivity;

/**
 * Reads the discussion list's groups from the database off the UI thread.
 */
public class LoadGroupsRunnable implements Runnable {

    private final DiscusstionListActivity activity;

    public LoadGroupsRunnable(DiscusstionListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.loadGroups();
    }
}
