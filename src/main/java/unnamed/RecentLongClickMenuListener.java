/*
 * Acts on the chosen menu item. Because both menu layouts share this one listener, it tells them
 * apart by the number of items in the dialog's list. The last item always removes the row through
 * the activity; the other items depend on whether there are three or two. The uin is fixed when
 * the menu is built.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;

/**
 * The menu of a long-pressed recent chat (ContactActivity.createLongPressDialog). A friend's menu
 * has three items: profile, launcher shortcut, remove from the list; any other chat's has two: open
 * it, remove it from the list.
 */
public class RecentLongClickMenuListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;
    private final String uin;

    public RecentLongClickMenuListener(ContactActivity activity, String uin) {
        this.activity = activity;
        this.uin = uin;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The item count picks the layout. With 3 items, index 2 removes the row; with 2 items,
        // index 1 does.
        int items = ((AlertDialog) dialog).getListView().getCount();
        if (which == items - 1) {
            this.activity.deleteRecentItem();
            return;
        }
        // With three items, index 0 opens the profile as kind 2, and index 1 adds a launcher
        // shortcut titled with the activity's dialogTitle.
        if (items == 3) {
            if (which == 0) {
                ProfileActivity$AllInOne allInOne = new ProfileActivity$AllInOne(this.uin, 2);
                this.activity.startActivity(new Intent(this.activity, ProfileActivity.class).putExtra("AllInOne", allInOne));
            } else {
                this.activity.createShortcut(this.uin, this.activity.dialogTitle);
            }
        } else {
            // open the chat or list the row stands for, as a tap on it does (the pressed row is on
            // screen; the recent list carries a header before its rows)
            ListView list = this.activity.recentListView;
            int position = this.activity.selectedIndex;
            // getChildAt takes an index among the visible children, so the first visible position
            // is subtracted. For example, selectedIndex 5, one header and first visible position 2
            // give child 4.
            View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
            // If the row is no longer among the visible children, getChildAt gives null and this
            // menu item does nothing.
            if (row != null) {
                this.activity.onItemClick(list, row, position + list.getHeaderViewsCount(), 0L);
            }
        }
    }
}
