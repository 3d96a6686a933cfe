/*
 * Feeds a list widget with the friends a local search found. getCount and getItem read straight
 * from the list given to the constructor. getView fills Android's built-in two-line row with each
 * friend's name above the uin.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.SearchLocalFriendActivity;
import com.tencent.qq.kddi.data.FriendDetail;

import java.util.List;

/**
 * The friends the local search (SearchLocalFriendActivity) found, a list of FriendDetail: the
 * name, and the uin below it.
 */
public class FriendListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference, so changes the owner makes to this list are what the adapter reports on
     * its next call.
     */
    private final List friends;

    public FriendListAdapter(Context context, SearchLocalFriendActivity activity, List friends) {
        this.context = context;
        this.friends = friends;
    }

    public int getCount() {
        return this.friends.size();
    }

    public Object getItem(int position) {
        return this.friends.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the friend if the list
        // is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one; a new row is inflated with
        // attachToRoot false because the list attaches rows itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_2, parent, false);
        // The cast expects a FriendDetail at every position; any other element type throws
        // ClassCastException here.
        FriendDetail friend = (FriendDetail) getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(friend.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(friend.getUin());
        return row;
    }
}
