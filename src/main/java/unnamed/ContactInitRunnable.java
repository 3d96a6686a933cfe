package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The contact screen's start-up work off the main thread: the media folder marker, the friend
 * refresh timer; then the screen sets up its lists (MSG_INIT_UI).
 */
public class ContactInitRunnable implements Runnable {

    private final ContactActivity activity;

    public ContactInitRunnable(ContactActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ContactActivity.initNomediaFile();
        this.activity.scheduleTimer();
        this.activity.uiHandler.sendEmptyMessage(ContactActivity.MSG_INIT_UI);
    }
}
