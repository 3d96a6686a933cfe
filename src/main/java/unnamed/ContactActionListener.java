/*
 * Filters service replies by command; only friendlist.GetTroopListReq is acted on, and every other
 * reply passes without effect. Because the reply may arrive on any thread, the screen is reached
 * only through a field write and uiHandler messages.
 */
package unnamed;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The service replies the contact screen hears (any thread): the troop list's reply ends the troop
 * fetch (an empty answer now means no troops), ends the "refreshing" note and refreshes the troop
 * list. (The online friends come with the friend list, whose news ContactFriendListObserver hears.)
 */
public class ContactActionListener extends BaseActionListener {

    private final ContactActivity activity;

    public ContactActionListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        String cmd = msg.getServiceCmd();
        if ("friendlist.GetTroopListReq".equals(cmd)) {
            // Success or failure, the fetch counts as over; MSG_UPDATE_TROOP reads this state to
            // decide whether an empty list is final.
            this.activity.troopLoadState = 0;
            // A null obj makes ContactUiHandler hide the status note.
            this.activity.uiHandler.obtainMessage(ContactActivity.MSG_UPDATE_STATUS_INFO, null).sendToTarget();
            if (msg.isSuccess()) {
                // the list reads the stored troops again (MSG_REFRESH_TROOPLIST would ask the server again)
                this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_UPDATE_TROOP);
            }
        }
    }
}
