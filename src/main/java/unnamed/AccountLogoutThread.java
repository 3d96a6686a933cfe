/*
 * Runs the logout teardown in a named thread, in a fixed order: it shuts the executor down and
 * waits for it, removes and stops the account's entity manager factories, and then stops the
 * sub-services unless reinit is set. The executor and uin are fixed at construction.
 */
package unnamed;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.persistence.EntityManagerFactory;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Finishes a logout off the caller's thread: lets the old worker pool end its work, closes the
 * account's databases and, unless the session is started again at once (reinit), stops the
 * sub-service and the video service.
 */
public class AccountLogoutThread extends Thread {

    private final QQAppInterface app;
    private final ThreadPoolExecutor executor;
    private final boolean reinit;
    private final String uin;

    public AccountLogoutThread(QQAppInterface app, ThreadPoolExecutor executor, boolean reinit, String uin) {
        super("AccountLogout");
        this.app = app;
        this.executor = executor;
        this.reinit = reinit;
        this.uin = uin;
    }

    @Override
    public void run() {
        this.executor.shutdown();
        try {
            // Waits ten seconds at most; after that, or on an interrupt, the teardown goes on even
            // if tasks are still running.
            this.executor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            QLog.e("AccountLogout", "interrupted while the old pool finished");
        }
        // Two factory keys: the uin itself and the uin prefixed with "sd". Each is removed from
        // the shared map before it is stopped, and a key with no factory is skipped.
        String[] keys = { this.uin, "sd" + this.uin };
        for (int i = 0; i < keys.length; i++) {
            EntityManagerFactory factory = (EntityManagerFactory) QQAppInterface.factoryMap.remove(keys[i]);
            if (factory != null) {
                factory.stop();
            }
        }
        if (!this.reinit) {
            this.app.stopSubServices();
        }
    }
}
