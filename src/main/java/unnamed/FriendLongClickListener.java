/*
 * Serves two screens, picked by the constructor. With a FriendListAdapter it is a long-click
 * listener that opens the friend's action dialog from the view's QQServiceEntry.Tag; with a
 * HelloListActivity it handles the choice in one greeting's dialog. Deleting gathers the ids of
 * every message row in the greetings table whose sender is the greeter, removes each through the
 * message facade, then requeries the list's cursor and rebuilds its date headers.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.tencent.qq.kddi.activity.HelloListActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.qq.kddi.adapter.FriendListAdapter;
import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.app.QQServiceEntry;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.MessageRecord;

import java.util.ArrayList;

/**
 * A long press on a friend's face in FriendListAdapter: the friend's action dialog (send message,
 * view profile, add shortcut). On the greetings list (HelloListActivity), the choice in a
 * greeting's dialog: 0 the sender's profile, 1 deletes the sender's greetings (when the row may be
 * deleted).
 */
public class FriendLongClickListener implements View.OnLongClickListener, DialogInterface.OnClickListener {

    private FriendListAdapter friendListAdapter;

    private HelloListActivity helloListActivity;
    /**
     * The sender the dialog was opened for; only its uin is used.
     */
    private ProfileActivity$AllInOne greeter;
    /**
     * When false, choice 1 does nothing.
     */
    private boolean deletable;

    public FriendLongClickListener(FriendListAdapter adapter) {
        this.friendListAdapter = adapter;
    }

    public FriendLongClickListener(HelloListActivity activity, ProfileActivity$AllInOne greeter, boolean deletable) {
        this.helloListActivity = activity;
        this.greeter = greeter;
        this.deletable = deletable;
    }

    public void onClick(DialogInterface dialog, int which) {
        HelloListActivity activity = this.helloListActivity;
        // In the adapter role there is no dialog choice to act on.
        if (activity == null) {
            return;
        }
        if (which == 0) {
            // the make-friends page (it shows a friend's page for a friend)
            activity.startActivity(new Intent(activity, ProfileActivity.class)
                    .putExtra("AllInOne", new ProfileActivity$AllInOne(this.greeter.uin, 6)));
        } else if (which == 1 && this.deletable) {
            // Greetings are kept under this uin with type 1001; the same pair selects the table in
            // the query and in each removal below.
            String helloUin = String.valueOf(9999L);
            SQLiteDatabase db = activity.app.getDatabase();
            // Without a database nothing is deleted and the list stays as it is.
            if (db == null) {
                return;
            }
            ArrayList ids = new ArrayList();
            // The ids are collected and the cursor closed before any removal, so no message is
            // deleted while this cursor is still reading the same table.
            Cursor rows = db.rawQuery("select _id from " + MessageRecord.getTableName(helloUin, 1001) + " where senderuin=?",
                    new String[] { this.greeter.uin });
            while (rows.moveToNext()) {
                ids.add(Long.valueOf(rows.getLong(0)));
            }
            rows.close();
            QQMessageFacade facade = activity.app.getMessageFacade();
            for (int i = 0; i < ids.size(); i++) {
                // Each message is removed by its id through the facade rather than by a direct
                // delete on the table.
                facade.removeMessage(helloUin, 1001, ((Long) ids.get(i)).longValue());
            }
            // The cursor is requeried before the headers are rebuilt, so the headers come from the
            // rows that remain.
            activity.cursor.requery();
            activity.buildDateHeaders();
        }
    }

    public boolean onLongClick(View v) {
        if (this.friendListAdapter != null) {
            QQServiceEntry.Tag tag = (QQServiceEntry.Tag) v.getTag();
            if (tag == null || tag.uin == null) {
                // False leaves the long press unconsumed when the view carries no uin.
                return false;
            }
            this.friendListAdapter.createActionDialog(tag.name, tag.uin).show();
            return true;
        }
        // In the greetings role long presses are not handled.
        return false;
    }
}
