/*
 * Runs loadFriends on whatever thread runs this task, then posts the filtering to the UI thread,
 * since that step reads searchInput.
 */
package unnamed;

import com.tencent.qq.kddi.activity.SearchLocalFriendActivity;

/**
 * Reads the stored friends of the local search off the UI thread, then lists the ones matching
 * what is typed already.
 */
public class FriendLoadTask implements Runnable {

    private final SearchLocalFriendActivity activity;

    public FriendLoadTask(SearchLocalFriendActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.loadFriends();
        // Posted after loadFriends returns, so the filter works on the full list and applies any
        // text typed during the load.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                FriendLoadTask.this.activity.filterFriends(FriendLoadTask.this.activity.searchInput.getText().toString());
            }
        });
    }
}
