/*
 * Turns message-handler callbacks into uiHandler messages for ContactActivity, so list work
 * happens in ContactUiHandler. Most callbacks ignore isSuccess and always ask for a refresh. Only
 * onBatchGetTroopFilter changes app state first, and only on success.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.app.MessageObserver;

/**
 * The message handler's news for the contact screen (main thread): list refreshes it asks for,
 * removed troops, and troop receive settings that changed.
 */
public class ContactMessageObserver extends MessageObserver {

    private final ContactActivity activity;

    public ContactMessageObserver(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onFriendListRefresh(boolean isSuccess) {
        // Even a failed refresh rereads the friend list, showing what is stored.
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_UPDATE_FRIENDLIST);
    }

    @Override
    protected void onTroopListRefresh(boolean isSuccess) {
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_REFRESH_TROOPLIST);
    }

    @Override
    protected void onRecentListRefresh(boolean isSuccess) {
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_REFRESH_RECENT);
    }

    @Override
    protected void onTroopRemoved(boolean isSuccess, String troopUin) {
        // A removed troop leaves both the troop list and the recent chats, so both are refreshed.
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_REFRESH_TROOPLIST);
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_REFRESH_RECENT);
    }

    @Override
    protected void onSetTroopFilter(boolean isSuccess, String uin, String troopUin, boolean shield) {
        // A single or batch filter change only rereads the stored troops (MSG_UPDATE_TROOP); it
        // does not ask the server again.
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_UPDATE_TROOP);
    }

    @Override
    protected void onBatchSetTroopFilter(boolean isSuccess, String uin, String[] troopUins, int[] options) {
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_UPDATE_TROOP);
    }

    @Override
    protected void onBatchGetTroopFilter(boolean isSuccess, String uin, String[] troopUins, int[] options) {
        if (isSuccess) {
            // the server's settings become the troops' (ContactActivity.applyTroopFilter asked for them after login);
            // the troops that take messages now fetch what came while the account was offline
            this.activity.app.setAllTroopsReceiveStatus(troopUins, options, uin);
            // The receive settings are stored before the message count is requested, so the
            // request works from the new settings.
            this.activity.app.messageHandler.requestTroopMessageNum();
        }
        // The troop list is reread even after a failed fetch, showing the stored state.
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_UPDATE_TROOP);
    }
}
