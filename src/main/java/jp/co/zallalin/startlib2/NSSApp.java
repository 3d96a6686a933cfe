/*
 * Owns the SIP endpoint and the list of accounts. init stores the observer, then creates the
 * endpoint, initialises it, adds a UDP transport and starts it, in that order. addAcc and delAcc
 * maintain accList, and deinit clears the list and destroys the endpoint. The endpoint and the
 * observer are static, so MyAccount and MyCall reach them without holding a reference.
 */
package jp.co.zallalin.startlib2;

import java.util.ArrayList;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * The SIP endpoint with its accounts. init starts the SIP stack with a UDP transport; the
 * accounts and calls report to the observer given there.
 */
public class NSSApp {

    public static Endpoint ep = null;
    public static MyAppObserver observer = null;
    public ArrayList<MyAccount> accList = new ArrayList<MyAccount>();

    public void init(MyAppObserver obs, String app_dir) {
        observer = obs;
        try {
            ep = new Endpoint();
            ep.libCreate();
            ep.libInit(new EpConfig());
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, new TransportConfig());
            ep.libStart();
        } catch (Exception e) {
            // Failures are only printed, so init returns normally whether or not the endpoint
            // started.
            e.printStackTrace();
        }
    }

    public MyAccount addAcc(AccountConfig cfg) {
        MyAccount acc = new MyAccount(cfg);
        try {
            acc.create(cfg);
        } catch (Exception e) {
            // When create fails, the account is left out of accList and the caller gets null.
            return null;
        }
        accList.add(acc);
        return acc;
    }

    public void delAcc(MyAccount acc) {
        accList.remove(acc);
    }

    public void deinit() {
        accList.clear();
        ep.libDestroy();
        ep.delete();
        ep = null;
    }
}
