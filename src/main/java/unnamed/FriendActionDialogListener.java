/*
 * Carries out a choice in one uin's action dialog: it looks the friend up in the app's cache for a
 * display name, then opens a chat, opens the profile or adds a home-screen shortcut.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.qq.kddi.adapter.FriendListAdapter;
import com.tencent.qq.kddi.data.Friends;

/**
 * The items of FriendListAdapter's action dialog for a friend: 0 send message (the chat opens),
 * 1 view profile, 2 add a shortcut to the chat on the home screen.
 */
public class FriendActionDialogListener implements DialogInterface.OnClickListener {

    private final FriendListAdapter adapter;
    private final String uin;

    public FriendActionDialogListener(FriendListAdapter adapter, String uin) {
        this.adapter = adapter;
        this.uin = uin;
    }

    public void onClick(DialogInterface dialog, int which) {
        Activity activity = this.adapter.activity;
        // A friend missing from the cache leaves name null, which each branch below has to handle.
        Friends friend = this.adapter.appInterface.cacheUtils.getFriends(this.uin);
        String name = friend != null ? friend.name : null;
        switch (which) {
            case 0:
                // The chat gets uin type 0 and uses the uin as its title when no name is known, so
                // an uncached friend shows as its number.
                activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("uin", this.uin)
                        .putExtra("uin type", 0).putExtra("uin name", name != null ? name : this.uin));
                break;
            case 1:
                // Profile type 2 is also what FriendClickListener passes for a uin that is not the
                // current account.
                activity.startActivity(new Intent(activity, ProfileActivity.class)
                        .putExtra("AllInOne", new ProfileActivity$AllInOne(this.uin, 2)));
                break;
            case 2:
                // name may be null here; addShortcut receives it as it is.
                this.adapter.addShortcut(this.uin, name);
                break;
            // Indexes beyond 2 do nothing.
            default:
                break;
        }
    }
}
