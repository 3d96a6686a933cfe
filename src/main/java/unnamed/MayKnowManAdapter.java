/*
 * Adapts the activity's mayKnowList to two-line rows, taking display names from the nicks map,
 * which is filled as result pages arrive. Item ids are the uins.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cannon.Visitor;

import com.tencent.qq.kddi.activity.MayKnowManActivity;

import java.util.HashMap;

/**
 * The rows of MayKnowManActivity: each person of its mayKnowList (cannon.Visitor) with the name
 * the server gave (text1; the uin when there is none) and the uin (text2).
 */
public class MayKnowManAdapter extends BaseAdapter {

    private final MayKnowManActivity activity;

    /** uin (Long) -> name, as the pages came. */
    public final HashMap nicks = new HashMap();

    public MayKnowManAdapter(MayKnowManActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.mayKnowList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.mayKnowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The uin also serves as the row id.
        return ((Visitor) getItem(position)).uin;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; both text views are always rewritten below, so no
        // stale text remains.
        View row = convertView != null ? convertView
                : this.activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        Visitor visitor = (Visitor) getItem(position);
        String uin = String.valueOf(visitor.uin);
        // Keys are Long, so the lookup must box the uin with Long.valueOf; a missing or empty name
        // shows the uin instead, so uin 10001 with no name shows 10001 on both lines.
        String nick = (String) this.nicks.get(Long.valueOf(visitor.uin));
        ((TextView) row.findViewById(android.R.id.text1)).setText(nick != null && nick.length() > 0 ? nick : uin);
        ((TextView) row.findViewById(android.R.id.text2)).setText(uin);
        return row;
    }
}
