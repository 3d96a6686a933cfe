/*
 * When run, starts a fix on the app's location service; the result comes back through the
 * service's notification callback.
 */
package unnamed;

import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * Asks the location service for a fix; it runs on the main thread, where the service calls back.
 */
public class LocationRequestRunnable implements Runnable {

    private final QQAppInterface app;

    public LocationRequestRunnable(QQAppInterface app) {
        this.app = app;
    }

    @Override
    public void run() {
        this.app.lbsService.startLocation();
    }
}
