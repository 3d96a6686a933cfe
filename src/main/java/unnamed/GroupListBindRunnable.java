/*
 * Runnable that hands a group cursor to the contact screen's friend list. If the activity is
 * finishing, it only closes the cursor. The first run creates a FriendListAdapter on the cursor
 * and sets it on the list view; later runs swap the cursor into the existing adapter and close the
 * one it replaced. Each run also sums the friend counts over the groups into the adapter's
 * totalCount and onlineCount.
 */
package unnamed;

import android.database.Cursor;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.adapter.FriendListAdapter;

/**
 * Binds the friend groups (a cursor on the groups, in order) to the contact screen's friend list,
 * on the main thread: the first time with a new adapter, later by handing the adapter the new
 * groups (their friends are queried again).
 */
public class GroupListBindRunnable implements Runnable {

    private final ContactActivity activity;
    private final Cursor groupCursor;

    public GroupListBindRunnable(ContactActivity activity, Cursor groupCursor) {
        this.activity = activity;
        this.groupCursor = groupCursor;
    }

    public void run() {
        // This runnable owns the cursor until an adapter takes it, so the cursor is closed here
        // when nothing will use it.
        if (this.activity.isFinishing()) {
            this.groupCursor.close();
            return;
        }
        FriendListAdapter adapter = this.activity.friendAdapter;
        if (adapter == null) {
            adapter = new FriendListAdapter(this.activity, this.groupCursor, R.layout.contact_friend_list_item, null);
            countFriends(adapter, this.groupCursor);
            this.activity.friendAdapter = adapter;
            this.activity.friendListView.setAdapter(adapter);
        } else {
            // Kept so it can be closed after the swap rather than while the adapter may still read
            // it.
            Cursor old = adapter.getCursor();
            countFriends(adapter, this.groupCursor);
            adapter.setGroupCursor(this.groupCursor);
            // Closing is skipped when the same cursor is handed in again, because that would close
            // the cursor now in use.
            if (old != null && old != this.groupCursor) {
                old.close();
            }
        }
    }

    /** The counts the first group shows: all friends and the online ones, over every group. */
    private static void countFriends(FriendListAdapter adapter, Cursor groups) {
        int total = 0;
        int online = 0;
        int totalColumn = groups.getColumnIndex("group_friend_count");
        int onlineColumn = groups.getColumnIndex("group_online_friend_count");
        int idColumn = groups.getColumnIndex("group_id");
        // Without either count column, or with no rows, both counts are stored as 0.
        if (totalColumn >= 0 && onlineColumn >= 0 && groups.moveToFirst()) {
            do {
                // the online friends' group repeats friends of the others
                if (idColumn >= 0 && groups.getInt(idColumn) == -1000) {
                    // In a do-while, continue jumps to the moveToNext test, so a skipped row still
                    // advances the cursor.
                    continue;
                }
                total += groups.getInt(totalColumn);
                online += groups.getInt(onlineColumn);
            } while (groups.moveToNext());
        }
        // E.g. groups with counts 10/3 and 5/2, plus the -1000 group with 3/3, give total 15 and
        // online 5.
        adapter.totalCount = total;
        adapter.onlineCount = online;
    }
}
