/*
 * Redraws MayKnowManActivity's rows when posted; before the adapter exists there is nothing to
 * redraw, so it does nothing.
 */
package unnamed;

import com.tencent.qq.kddi.activity.MayKnowManActivity;

/** MayKnowManActivity's rows are drawn again. */
public class MayKnowManRefreshRunnable implements Runnable {

    private final MayKnowManActivity activity;

    public MayKnowManRefreshRunnable(MayKnowManActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
