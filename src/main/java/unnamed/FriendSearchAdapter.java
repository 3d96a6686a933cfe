/*
 * A plain list adapter over the FriendDetail list it is given, drawing each entry in the
 * platform's two-line row. The list is held, not copied, so changes to it show after
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.data.FriendDetail;

import java.util.List;

/**
 * The friends the contact screen's search found (FriendDetail): name, and the remark or the uin
 * below it.
 */
public class FriendSearchAdapter extends BaseAdapter {

    private final ContactActivity activity;
    private final LayoutInflater inflater;
    private final List results;

    public FriendSearchAdapter(ContactActivity activity, Context context, List results) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.results = results;
    }

    public int getCount() {
        return this.results.size();
    }

    public Object getItem(int position) {
        return this.results.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a friend when the results change.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused; both text views are set below every time, so no old text
        // remains.
        if (view == null) {
            view = this.inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        FriendDetail friend = (FriendDetail) this.results.get(position);
        // The second line shows the alias when it is non-empty; a null or empty alias falls back
        // to the uin.
        String alias = friend.getAlias();
        ((TextView) view.findViewById(android.R.id.text1)).setText(friend.getName());
        ((TextView) view.findViewById(android.R.id.text2))
                .setText(alias != null && alias.length() > 0 ? alias : friend.getUin());
        return view;
    }
}
