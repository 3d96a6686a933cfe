/*
 * Turns a tap on a recent row's inner view into the same item click that ContactActivity handles
 * for the recent list.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * A tap on a recent chat row's touch area (its tag: the row's position among the recent chats):
 * the row opens as a list item would.
 */
public class RecentAvatarListener implements View.OnClickListener {

    private final ContactActivity activity;

    public RecentAvatarListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The tag counts only data rows, but ListView positions also count header views. For
        // example, tag 0 with one header gives position 1, the first chat's position.
        int position = ((Integer) v.getTag()).intValue() + this.activity.recentListView.getHeaderViewsCount();
        this.activity.onItemClick(this.activity.recentListView, (View) v.getParent(), position, 0L);
    }
}
