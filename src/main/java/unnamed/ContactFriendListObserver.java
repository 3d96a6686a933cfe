/*
 * Translates friend-list handler callbacks into uiHandler messages, so list and header work
 * happens in ContactUiHandler. Failed callbacks are ignored except for the status note. The title
 * bar is refreshed only when the changed uin is the current account's.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.app.FriendListObserver;

/**
 * The friend list handler's news for the contact screen (main thread): a fetched friend list is
 * bound (and the "refreshing" note goes), new names, signatures and faces show in the lists, and
 * the account's own ones in the title bar.
 */
public class ContactFriendListObserver extends FriendListObserver {

    private final ContactActivity activity;

    public ContactFriendListObserver(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onUpdateFriendList(boolean isSuccess, boolean finished) {
        // The note stays while a successful fetch is still in progress and goes on failure or
        // completion.
        if (!isSuccess || finished) {
            this.activity.uiHandler.obtainMessage(ContactActivity.MSG_UPDATE_STATUS_INFO, null).sendToTarget();
        }
        // The friend list is rebuilt only once a fetch has completed successfully, not on each
        // partial result.
        if (isSuccess && finished) {
            this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_UPDATE_FRIENDLIST);
        }
    }

    @Override
    protected void onUpdateSignature(boolean isSuccess, String[] uins) {
        // Signature changes rebuild the friend list only when they succeed with a non-null uin
        // array.
        if (isSuccess && uins != null) {
            this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_UPDATE_FRIENDLIST);
        }
    }

    @Override
    protected void onUpdateFriendInfo(String uin, boolean isSuccess) {
        if (!isSuccess) {
            return;
        }
        // Name or info changes show in both the recent chats and the friend list.
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_REFRESH_RECENT);
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_UPDATE_FRIENDLIST);
        updateHeaderOf(uin);
    }

    @Override
    protected void onUpdateCustomHead(boolean isSuccess, String uin) {
        if (!isSuccess) {
            return;
        }
        // The friend adapter is notified directly when it exists; it is null before the lists are
        // set up.
        if (this.activity.friendAdapter != null) {
            this.activity.friendAdapter.notifyDataSetChanged();
        }
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_REFRESH_RECENT);
        updateHeaderOf(uin);
    }

    /** The title bar shows the account's own name and face. */
    private void updateHeaderOf(String uin) {
        // A null uin is skipped, and so is any uin that is not the current account's.
        if (uin != null && uin.equals(this.activity.app.getCurrentUin())) {
            this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_UPDATE_HEADER);
        }
    }
}
