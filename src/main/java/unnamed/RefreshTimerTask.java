/*
 * On each timer tick, asks the service for the current uin's online friends, and skips the tick
 * while the screen is finishing or no account is current.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.service.friendlist.FriendListUtil;

import java.util.TimerTask;

/**
 * Every few minutes (ContactActivity.scheduleTimer): asks which friends are online, while an
 * account is current.
 */
public class RefreshTimerTask extends TimerTask {

    private final ContactActivity activity;

    public RefreshTimerTask(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread, not the UI thread. Returning early skips only this tick; the
        // schedule goes on.
        if (this.activity.isFinishing() || this.activity.app.getCurrentAccount() == null) {
            return;
        }
        FriendListUtil.getOnlineFriend(this.activity.app.getServiceHelper(), this.activity.app.getCurrentUin());
    }
}
