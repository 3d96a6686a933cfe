/*
 * Decides on a long press whether the recent row offers the adapter's action dialog, and consumes
 * the press only when it does.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.adapter.RecentListAdapter;
import com.tencent.qq.kddi.app.QQServiceEntry;

/**
 * A long press on the face of a recent one-to-one chat in RecentListAdapter: the dialog that adds
 * a shortcut to the chat. Other rows (groups, the service entries up to uin 10000) have none.
 */
public class RecentListItemLongClickListener implements View.OnLongClickListener {

    private final RecentListAdapter adapter;

    public RecentListItemLongClickListener(RecentListAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean onLongClick(View v) {
        QQServiceEntry.Tag tag = (QQServiceEntry.Tag) v.getTag();
        // Returning false leaves the long press unconsumed. A row qualifies only with type 0 and a
        // uin above 10000; for example, 10001 passes and 10000 does not.
        if (tag == null || tag.uin == null || tag.type != 0 || Long.parseLong(tag.uin) <= 10000L) {
            return false;
        }
        // The dialog is built fresh from the tag's name and uin on each long press.
        this.adapter.createActionDialog(tag.name, tag.uin).show();
        return true;
    }
}
