/*
 * Does the first work for an account that has just become current. It posts MSG_ACCOUNT_READY to
 * the contact screen's callback through a Handler on the main looper. It then starts requests for
 * the friend list, the troop list and the configs. The requests are only started here, and their
 * answers arrive through the business handlers.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qq.kddi.app.ConfigHandler;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.service.friendlist.FriendListUtil;

/**
 * Runs after an account became the current one: tells the contact screen (on the main thread) and
 * fetches the account's friends, troops and configs. When the friend list is in, the message jobs
 * start (FriendListHandler).
 */
public class SyncRunnable implements Runnable {

    /** What the contact screen's callback gets: the account is ready. */
    public static final int MSG_ACCOUNT_READY = 1;

    private final QQAppInterface app;

    public SyncRunnable(QQAppInterface app) {
        this.app = app;
    }

    @Override
    public void run() {
        // The callback may be null when the contact screen has not registered one; the message is
        // then skipped, but all three requests still go out.
        Handler.Callback callback = this.app.contactCallback;
        if (callback != null) {
            // arg1 1: the account changed, the lists start empty
            new Handler(Looper.getMainLooper(), callback).sendMessage(Message.obtain(null, MSG_ACCOUNT_READY, 1, 0));
        }
        ((FriendListHandler) this.app.getBusinessHandler("friendlist")).requestFriendList();
        FriendListUtil.getTroopList(this.app.getServiceHelper(), null, this.app.getCurrentUin(), true);
        ((ConfigHandler) this.app.getBusinessHandler("config")).requestConfig();
    }
}
