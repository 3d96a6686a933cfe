/*
 * One class used in two places, chosen by which constructor ran, so exactly one of the two fields
 * is set: built with a HelloListActivity it closes that screen; built with a FriendListAdapter it
 * reads the tapped view's QQServiceEntry.Tag and opens the profile of that uin.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.HelloListActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.qq.kddi.adapter.FriendListAdapter;
import com.tencent.qq.kddi.app.QQServiceEntry;

/**
 * A tap on a friend's face in FriendListAdapter: the friend's profile opens (the own one for the
 * account itself). On the greetings list (HelloListActivity), its back button: the list closes.
 */
public class FriendClickListener implements View.OnClickListener {

    private FriendListAdapter friendListAdapter;

    private HelloListActivity helloListActivity;

    public FriendClickListener(FriendListAdapter adapter) {
        this.friendListAdapter = adapter;
    }

    public FriendClickListener(HelloListActivity activity) {
        this.helloListActivity = activity;
    }

    public void onClick(View v) {
        // Checked first; only the HelloListActivity constructor sets this field.
        if (this.helloListActivity != null) {
            this.helloListActivity.finish();
            return;
        }
        if (this.friendListAdapter != null) {
            QQServiceEntry.Tag tag = (QQServiceEntry.Tag) v.getTag();
            // A view without a tag or a uin is ignored rather than opening an empty profile.
            if (tag == null || tag.uin == null) {
                return;
            }
            // Type 1 when the uin is the signed-in account, 2 otherwise; tapping one's own face
            // passes 1.
            int type = tag.uin.equals(this.friendListAdapter.appInterface.getCurrentUin()) ? 1 : 2;
            this.friendListAdapter.activity.startActivity(new Intent(this.friendListAdapter.activity, ProfileActivity.class)
                    .putExtra("AllInOne", new ProfileActivity$AllInOne(tag.uin, type)));
        }
    }
}
