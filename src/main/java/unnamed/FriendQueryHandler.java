/*
 * Receives the asynchronous child queries of FriendListAdapter, one per group, with the group id
 * as the token. Each answer is matched to a group position, stored in childCursors and handed to
 * the adapter; the counts are recomputed over all stored cursors every time, so they stay right
 * whatever order the answers arrive in.
 */
package unnamed;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.os.Message;

import com.tencent.qq.kddi.adapter.FriendListAdapter;

import java.util.Iterator;
import java.util.Map;

/**
 * Loads the friends of FriendListAdapter's groups: the answer to the query whose token is a group
 * id becomes that group's children. The "online friends" group (-1000) gives the online count, the
 * other groups together the total count. When every group has its children, the adapter's callback
 * message (a copy) is sent.
 */
public class FriendQueryHandler extends AsyncQueryHandler {

    private final FriendListAdapter adapter;
    private final Activity activity;

    public FriendQueryHandler(FriendListAdapter adapter, Activity activity) {
        super(activity.getContentResolver());
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A query that gave no cursor leaves its group without children.
        if (cursor == null) {
            return;
        }
        FriendListAdapter adapter = this.adapter;
        Cursor groups = adapter.getCursor();
        // Once the screen is finishing or the group cursor is gone, the answer is closed here,
        // since nothing else will take it.
        if (this.activity.isFinishing() || groups == null || groups.isClosed()) {
            cursor.close();
            return;
        }
        int position = -1;
        // Linear search for the group whose id equals the token; token 5 with group ids 0, 5,
        // -1000 gives position 1.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getGroupId(i) == token) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            // A token matching no group, such as one for a group that is gone, is closed rather
            // than stored.
            cursor.close();
            return;
        }
        // Keyed by position, not group id; a second answer for the same position replaces the
        // first in the map.
        adapter.childCursors.put(Integer.valueOf(position), cursor);
        int total = 0;
        for (Iterator it = adapter.childCursors.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Cursor children = (Cursor) entry.getValue();
            // Closed cursors no longer count toward either number.
            if (children.isClosed()) {
                continue;
            }
            // Example: groups with 3 and 4 children plus an online group with 2 give onlineCount 2
            // and totalCount 7; online friends are not added to the total.
            if (adapter.getGroupId(((Integer) entry.getKey()).intValue()) == -1000) {
                adapter.onlineCount = children.getCount();
            } else {
                total += children.getCount();
            }
        }
        adapter.totalCount = total;
        // The counts are set first, so views redrawn after setChildrenCursor notifies the adapter
        // read the new numbers.
        adapter.setChildrenCursor(position, cursor);
        // The size test counts stored positions, so the message goes once every group has
        // answered, and again on each later answer.
        if (adapter.callbackMessage != null && adapter.childCursors.size() >= adapter.getGroupCount()) {
            // obtain sends a copy because a Message can be sent only once, which keeps the
            // template reusable.
            Message.obtain(adapter.callbackMessage).sendToTarget();
        }
    }
}
