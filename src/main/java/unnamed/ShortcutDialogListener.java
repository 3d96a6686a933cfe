/*
 * Handles a choice in the recent list's dialog for one uin and turns item 0 into a home-screen
 * shortcut through the adapter.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.adapter.RecentListAdapter;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.Friends;

/**
 * The item of RecentListAdapter's action dialog: 0 adds a shortcut to the chat on the home screen,
 * named after the friend.
 */
public class ShortcutDialogListener implements DialogInterface.OnClickListener {

    private final RecentListAdapter adapter;
    private final String uin;

    public ShortcutDialogListener(RecentListAdapter adapter, String uin) {
        this.adapter = adapter;
        this.uin = uin;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only item 0 is handled; any other item of the dialog does nothing here.
        if (which == 0) {
            // The app interface comes from the application object, not the adapter, so the
            // listener needs only the uin.
            QQAppInterface app = (QQAppInterface) ((BaseApplicationImpl) BaseApplication.getContext()).appInterface;
            Friends friend = app.cacheUtils.getFriends(this.uin);
            // A friend missing from the cache gives a null name, which createShortcut receives as
            // it is.
            this.adapter.createShortcut(this.uin, friend != null ? friend.name : null);
        }
    }
}
