/*
 * Forwards the two connection callbacks to static methods of ScAppInterface; no instance state is
 * involved.
 */
package unnamed;

import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.sc.app.ScAppInterface;

/**
 * Tells the sc side when the connection to the server opens and closes.
 */
public class ScHelperCallbacker extends HelperCallbacker {

    public ScHelperCallbacker(ScAppInterface app) {
    }

    @Override
    public void onMessageConnect() {
        ScAppInterface.onMessageConnect();
    }

    @Override
    public void onMessageDisconnect() {
        ScAppInterface.onMessageDisconnect();
    }
}
