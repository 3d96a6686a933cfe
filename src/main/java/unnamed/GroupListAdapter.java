/*
 * One adapter serves two screens, and the constructor that ran decides which. When
 * discussionListActivity is set, it lists that activity's GrpInfo items; otherwise it lists
 * MoveToGroupActivity's Groups items. Each method reads the owning activity's groups list at call
 * time, so a change to that list shows once the adapter is notified. Rows use platform layouts: a
 * plain text row for discussions and a single-choice checked row for groups.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.DiscusstionListActivity;
import com.tencent.qq.kddi.activity.MoveToGroupActivity;
import com.tencent.qq.kddi.data.GrpInfo;
import com.tencent.qq.kddi.data.Groups;

/**
 * MoveToGroupActivity's list: the account's groups (its groups list), the chosen one
 * (selectedGroupId) checked. DiscusstionListActivity's: the account's discussions (its groups
 * list), each with its member count.
 */
public class GroupListAdapter extends BaseAdapter {

    private final MoveToGroupActivity moveToGroupActivity;

    /**
     * Null in the MoveToGroupActivity mode; whether it is set decides the mode in every method.
     */
    private DiscusstionListActivity discussionListActivity;

    public GroupListAdapter(MoveToGroupActivity activity) {
        this.moveToGroupActivity = activity;
    }

    public GroupListAdapter(DiscusstionListActivity activity) {
        // Left null in this mode, so only discussionListActivity is read.
        this.moveToGroupActivity = null;
        this.discussionListActivity = activity;
    }

    @Override
    public int getCount() {
        if (this.discussionListActivity != null) {
            // A null list counts as empty, so the list shows no rows until it loads.
            return this.discussionListActivity.groups != null ? this.discussionListActivity.groups.size() : 0;
        }
        return this.moveToGroupActivity.groups != null ? this.moveToGroupActivity.groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (this.discussionListActivity != null) {
            // Unlike getCount, this assumes the list is present.
            return this.discussionListActivity.groups.get(position);
        }
        return this.moveToGroupActivity.groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (this.discussionListActivity != null) {
            // Discussions use their position as the id.
            return position;
        }
        return ((Groups) getItem(position)).group_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.discussionListActivity != null) {
            TextView row = (TextView) (convertView != null ? convertView
                    : this.discussionListActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
            GrpInfo grp = (GrpInfo) getItem(position);
            // E.g. a discussion named Team with 5 members shows "Team (5)".
            row.setText(grp.grpName + " (" + grp.grpMemberNum + ")");
            return row;
        }
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : this.moveToGroupActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        Groups group = (Groups) getItem(position);
        row.setText(group.group_name);
        // The id is cast to byte before it is compared with selectedGroupId; e.g. group_id 3 is
        // checked when selectedGroupId is 3.
        row.setChecked((byte) group.group_id == this.moveToGroupActivity.selectedGroupId);
        return row;
    }
}
