/*
 * Observes changes to the message records and, once the facade reports no unread messages, cancels
 * the notification and unregisters itself.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.QQMessageFacade;

/**
 * Watches the message records while the new-message notification is up: once nothing is unread
 * any more, the notification goes and the watch ends.
 */
public class MessageContentObserver extends ContentObserver {

    private final QQAppInterface app;

    public MessageContentObserver(QQAppInterface app, Handler handler) {
        super(handler);
        this.app = app;
    }

    @Override
    public void onChange(boolean selfChange) {
        QQMessageFacade facade = this.app.getMessageFacade();
        // A missing facade counts as nothing unread; after unregistering, further changes no
        // longer reach this observer, so it must be registered again for the next notification.
        if (facade == null || facade.unreadCount <= 0) {
            this.app.cancelNotification();
            this.app.getApplication().getContentResolver().unregisterContentObserver(this);
        }
    }
}
