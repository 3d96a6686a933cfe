/*
 * Stores the result of a location fix on QQAppInterface and wakes the thread that waits on its
 * lbsService.
 */
package unnamed;

import com.tencent.lbsapi.QLBSNotification;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * The location service's answer: the device data of a fix (null when it failed) is handed to the
 * waiting QQAppInterface.getLocation.
 */
public class LbsNotificationListener implements QLBSNotification {

    private final QQAppInterface app;

    public LbsNotificationListener(QQAppInterface app) {
        this.app = app;
    }

    @Override
    public void onLocationNotification(int result) {
        // locationData is written under the same lock and before notifyAll, so a woken waiter
        // reads the new value; any non-zero result leaves it null.
        synchronized (this.app.lbsService) {
            this.app.locationData = result == 0 ? this.app.lbsService.getDeviceData() : null;
            this.app.lbsService.notifyAll();
        }
    }
}
