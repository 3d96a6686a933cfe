/*
 * Turns a result row into a chat: it reads the FriendDetail at the row, closes the search, then
 * opens the chat.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.data.FriendDetail;

/**
 * A friend found by the search: the search closes and that friend's chat opens.
 */
public class SearchResultClickListener implements AdapterView.OnItemClickListener {

    private final ContactActivity activity;
    private final Animation animIn;
    private final Dialog dialog;

    public SearchResultClickListener(ContactActivity activity, Animation animIn, Dialog dialog) {
        this.activity = activity;
        this.animIn = animIn;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        FriendDetail friend = (FriendDetail) parent.getItemAtPosition(position);
        // A row with no item does nothing and leaves the search open.
        if (friend == null) {
            return;
        }
        // Dismissed first, so the search is closed before the chat is asked for; the uin and name
        // come from the same FriendDetail.
        this.dialog.dismiss();
        this.activity.openChat(friend.getUin(), 0, friend.getName());
    }
}
