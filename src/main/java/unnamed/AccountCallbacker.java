/*
 * Relays the connection callbacks of HelperCallbacker to the QQAppInterface it was built with.
 */
package unnamed;

import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * Tells QQAppInterface when the connection to the server opens (messages are fetched again) and
 * when it closes.
 */
public class AccountCallbacker extends HelperCallbacker {

    private final QQAppInterface app;

    public AccountCallbacker(QQAppInterface app) {
        this.app = app;
    }

    @Override
    public void onMessageConnect() {
        this.app.onMessageConnect();
    }

    @Override
    public void onMessageDisconnect() {
        // The flag is cleared on this instance before the static disconnect handler runs, since
        // that handler is not given the instance.
        this.app.connected = false;
        QQAppInterface.onMessageDisconnect();
    }
}
