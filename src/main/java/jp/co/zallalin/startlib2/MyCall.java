/*
 * Wraps a SIP call on a MyAccount and passes itself to the NSSApp observer on every call state
 * change; the callback parameter is not forwarded, only the call itself.
 */
package jp.co.zallalin.startlib2;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallStateParam;

/**
 * A call of the app's account; each change of its state goes to the app's observer.
 */
public class MyCall extends Call {

    public MyCall(MyAccount acc, int call_id) {
        super(acc, call_id);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        NSSApp.observer.notifyCallState(this);
    }
}
