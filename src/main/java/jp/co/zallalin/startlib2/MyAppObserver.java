/*
 * Callback contract the SIP layer reports through. MyAccount calls notifyRegState and MyCall calls
 * notifyCallState, both through the observer that NSSApp.init stores.
 */
package jp.co.zallalin.startlib2;

import org.pjsip.pjsua2.pjsip_status_code;

/**
 * What the SIP app reports to the one who drives it: the account's registration, incoming calls,
 * the state of a call and of a buddy.
 */
public interface MyAppObserver {

    void notifyRegState(pjsip_status_code code, String reason, int expiration);

    void notifyIncomingCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyBuddyState(MyBuddy buddy);
}
