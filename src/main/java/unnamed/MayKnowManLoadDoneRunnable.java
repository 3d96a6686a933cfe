/*
 * Resets MayKnowManActivity's loading indicators after a page load ends, whether it succeeded or
 * failed.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.MayKnowManActivity;

/**
 * A page of MayKnowManActivity came (or failed): the loading view goes and the load-more footer
 * looks idle again.
 */
public class MayKnowManLoadDoneRunnable implements Runnable {

    private final MayKnowManActivity activity;

    public MayKnowManLoadDoneRunnable(MayKnowManActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.progressView.setVisibility(View.GONE);
        this.activity.statusText.setText(R.string.txt_more);
        // The status text is enabled again so the user can ask for the next page.
        this.activity.statusText.setEnabled(true);
        this.activity.loadMoreFooter.findViewById(R.id.load_more_list_loading_progress).setVisibility(View.GONE);
        // The footer swaps its loading progress for the view with this id.
        this.activity.loadMoreFooter.findViewById(2131558737).setVisibility(View.VISIBLE);
    }
}
