/*
 * Forwards every registration state change of a SIP account to the static observer in NSSApp as a
 * status code, a reason and an expiration.
 */
package jp.co.zallalin.startlib2;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * The SIP account the app registers; the registrar's answers go to the app's observer.
 */
public class MyAccount extends Account {

    public AccountConfig cfg;

    public MyAccount(AccountConfig config) {
        super();
        cfg = config;
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        // NSSApp.observer is set only in NSSApp.init, so init has to run before any account
        // registers; the expiration is narrowed to int.
        NSSApp.observer.notifyRegState(prm.getCode(), prm.getReason(), (int) prm.getExpiration());
    }
}
