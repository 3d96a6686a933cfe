/*
 * Prepares the may-know list for a fresh load: the footer is restored, the adapter is created if
 * needed, the names are cleared and the loading view is shown.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.MayKnowManActivity;

/**
 * MayKnowManActivity starts over: the list (cleared by the caller) is shown empty with the loading
 * view, and the load-more footer is back under it.
 */
public class MayKnowManReloadRunnable implements Runnable {

    private final MayKnowManActivity activity;

    public MayKnowManReloadRunnable(MayKnowManActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The footer is added only when none is present, so repeated reloads never stack footers;
        // it is added before setAdapter, which older ListView versions require.
        if (this.activity.friendListView.getFooterViewsCount() == 0) {
            this.activity.friendListView.addFooterView(this.activity.loadMoreFooter);
        }
        if (this.activity.adapter == null) {
            this.activity.adapter = new MayKnowManAdapter(this.activity);
            this.activity.friendListView.setAdapter(this.activity.adapter);
        }
        // Names from the previous load are dropped along with the list.
        this.activity.adapter.nicks.clear();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.progressView.setVisibility(View.VISIBLE);
    }
}
