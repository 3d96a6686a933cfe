/*
 * Handles long presses on ContactActivity's expandable friend list: it turns the flat position
 * into a packed one, keeps only child rows tagged with a uin string, and shows the adapter's
 * action dialog, using the row's text1 view for the name.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * A long press on a friend of the friend list: the friend's menu (FriendListAdapter's action
 * dialog). Group rows and the header keep their own behaviour.
 */
public class FriendItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final ContactActivity activity;

    public FriendItemLongClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (this.activity.friendAdapter == null) {
            // Returning false leaves the press unconsumed, so other handling, such as a context
            // menu, can still run.
            return false;
        }
        // The parent is cast to ExpandableListView, so this listener must be set only on one.
        long packed = ((ExpandableListView) parent).getExpandableListPosition(position);
        if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            return false;
        }
        // a friend row carries its uin as its tag (FriendListAdapter.bindChildView)
        Object uin = view.getTag();
        if (!(uin instanceof String)) {
            return false;
        }
        TextView nameView = (TextView) view.findViewById(android.R.id.text1);
        // A row without a text1 view passes a null name to the dialog.
        String name = nameView != null && nameView.getText() != null ? nameView.getText().toString() : null;
        this.activity.friendAdapter.createActionDialog(name, (String) uin).show();
        // True consumes the press, so no context menu opens as well.
        return true;
    }
}
