/*
 * Forwards a long press on a row's inner view to ContactActivity's list long-press handler, so
 * both paths open the same menu.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * A long press on a recent chat row's touch area (its tag: the row's position among the recent
 * chats): the row's menu, as a long press on the list item.
 */
public class RecentStatusListener implements View.OnLongClickListener {

    private final ContactActivity activity;

    public RecentStatusListener(ContactActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View v) {
        // The tag holds the row's index among the chats, and adding the header count gives the
        // ListView position. For example, tag 2 with one header becomes 3.
        int position = ((Integer) v.getTag()).intValue()
                + ((ListView) this.activity.recentListView).getHeaderViewsCount();
        // The handler's result is passed back, so the press counts as consumed only if the handler
        // says so.
        return this.activity.onItemLongClick(this.activity.recentListView, (View) v.getParent(), position, 0L);
    }
}
