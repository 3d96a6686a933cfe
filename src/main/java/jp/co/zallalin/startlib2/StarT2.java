/*
 * Wraps a pjsua2 SIP stack as a process-wide singleton that registers one account, places outgoing
 * calls and reports progress to a single StarTListener. initService asks StarTHelper to register,
 * passing the carrier name, and the registration callback loads the reply into SipConfig and
 * rebuilds the SIP account. call() checks the call state, then asks StarTHelper for the balance,
 * and the query callback places the call through makeCall. The stack reports back through
 * notifyRegState and notifyCallState, which update string states, switch the Android audio mode
 * and forward to the listener. The static fields (app, currentCall, account, accCfg, callContext,
 * mListener) are shared by all these paths.
 */
package jp.co.zallalin.startlib2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.MessageFormat;

import jp.co.zallalin.startlib2.constants.StarTConstants;
import jp.co.zallalin.startlib2.exception.NSError;
import jp.co.zallalin.startlib2.helper.StarTHelper;
import jp.co.zallalin.startlib2.util.CallResult;
import jp.co.zallalin.startlib2.util.RegisterFields;
import jp.co.zallalin.startlib2.util.SipConfig;

import net.minidev.json.JSONObject;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.CodecInfoVector;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class StarT2 implements MyAppObserver, StarTConstants, RegisterFields {

    private static StarT2 instance = null;

    public static NSSApp app = null;
    public static MyCall currentCall = null;
    public static MyAccount account = null;
    public static AccountConfig accCfg = null;
    private static Context callContext = null;
    private MyAppObserver obs = null;
    SipConfig conf = new SipConfig();
    /**
     * Runs only when a listener is set and the reply is non-null. A missing or empty balance marks
     * the error with code 1 and reports a null balance; otherwise the account is rebuilt before
     * onCompletion receives the balance. Any exception is swallowed, so the listener may then get
     * no callback at all.
     */
    StarTHelper.OnStarTRegisteredListener onStarTRegisteredListener = new StarTHelper.OnStarTRegisteredListener() {
        @Override
        public void onStarTRegistered(JSONObject regResult, NSError error) {
            try {
                if (mListener != null && regResult != null) {
                    String balance = null;
                    conf.fromJSONObject(regResult);
                    if (conf.getBalance() == null || conf.getBalance().length() <= 0) {
                        error.setCode(1);
                        error.setMessage("ERROR");
                    } else {
                        balance = conf.getBalance();
                        setAccount(conf);
                    }
                    mListener.onCompletion(error, balance);
                }

            } catch (Exception e) {
            }

        }
    };
    private static StarTListener mListener;
    StarTHelper helper = new StarTHelper();
    private String openid = null;
    /**
     * Holds the number passed to call() until the asynchronous balance callback uses it, so a
     * later call() before that callback overwrites it.
     */
    private String call_calledId = "";
    /**
     * Decides whether the pending call is placed. A missing or empty balance leaves the result at
     * Success with no call made; "0.5" gives InsufficientBalance; "1" or more calls makeCall. A
     * parse failure gives Exception. The result always goes to onCalled.
     */
    StarTHelper.OnStarTQueryListener onStarTQueryListener = new StarTHelper.OnStarTQueryListener() {
        @Override
        public void onStarTQuery(JSONObject queryResult, NSError error) {
            CallResult ret = CallResult.Success;
            try {
                String balance = (String) queryResult.get("balance");
                if (balance != null && balance.length() > 0) {
                    if (Double.parseDouble(balance) < 1) {
                        ret = CallResult.InsufficientBalance;
                    } else {
                        ret = makeCall(call_calledId);
                    }
                }
            } catch (Exception e) {
                ret = CallResult.Exception;
            }
            mListener.onCalled(ret);
        }
    };
    /**
     * These hold the last registration and call state as strings, and callers read them through
     * registerState and callState.
     */
    private String mRegState;
    private String mCallState;
    private String mCallDetail;

    /**
     * NSSApp is built and initialised with this object as observer only when the static app is
     * still null.
     */
    private StarT2() {
        mRegState = "REG_STATE_FAIL";
        mCallState = "CALL_STATE_NULL";
        mCallDetail = "";
        if (app == null) {
            app = new NSSApp();
            app.init(this, "");
        }
    }

    /**
     * The stored context is replaced on every call, even when the instance already exists; a null
     * context throws before the singleton is touched.
     */
    public static StarT2 getInstance(Context applicationContext) throws Exception {
        if (applicationContext == null) {
            throw new Exception("ApplicationContext needed!");
        } else {
            callContext = applicationContext;
        }
        if (instance == null) {
            instance = new StarT2();
        }
        return instance;
    }

    /**
     * Ignores all its arguments and returns the existing instance, which is null if getInstance
     * has not run.
     */
    public static StarT2 getIntance(String uid, String cid, String phoneNumber, StarTListener listener) {
        return instance;
    }

    /**
     * Removes the existing accounts, then builds a new one from conf. If any account is still
     * listed afterwards, the else branch reuses the first one and its config instead.
     */
    private void setAccount(SipConfig conf) {
        String acc_id = conf.getUid();
        String registrar = conf.getUri();
        conf.getProxy();
        String username = conf.getUser();
        String password = conf.getPassword();
        String protocol = "Digest";
        // Realm "*" matches any realm, and data type 0 in AuthCredInfo means data holds the plain
        // password.
        String key = "*";
        String data = password;
        try {
            if (app.accList.size() != 0) {
                for (int i = 0; i < app.accList.size(); i++) {
                    MyAccount acc = app.accList.get(i);
                    acc.delete();
                    app.delAcc(acc);
                }
            }
        } catch (Exception e) {

        }
        // Because this is empty, the identity URI is the uid exactly as the server returned it.
        String full_sip_uri = "";
        try {
            if (app.accList.size() == 0) {
                if(null == accCfg)
                {
                    accCfg = new AccountConfig();
                }
                // accCfg is static and reused, so credentials and proxies are cleared below before
                // being filled again.
                accCfg.setIdUri(acc_id + full_sip_uri);
                accCfg.getRegConfig().setRegistrarUri(registrar);
                AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
                creds.clear();
                // With an empty user name no credentials are added and the account registers
                // without authentication data.
                if (username.length() != 0) {
                    creds.add(new AuthCredInfo(protocol, key, username, 0, data));
                }
                StringVector proxies = accCfg.getSipConfig().getProxies();
                proxies.clear();
                accCfg.getNatConfig().setIceEnabled(false);
                account = app.addAcc(accCfg);
            } else {
                account = app.accList.get(0);
                accCfg = account.cfg;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The uid is kept as openid for later balance checks; the registration result arrives
     * asynchronously through onStarTRegisteredListener.
     */
    public void initService(String uid, String cid, String phoneNumber, StarTListener listener) {
        this.openid = uid;
        mListener = listener;

        helper.register(
                getCarrier(), uid, cid, phoneNumber,
                onStarTRegisteredListener
        );

    }

    /**
     * Returns an empty string when no context is stored or the lookup throws.
     */
    private String getCarrier() {
        String carrierNameFromApi = "";

        try {

            if (callContext != null) {

                TelephonyManager manager = (TelephonyManager) callContext.getSystemService(Context.TELEPHONY_SERVICE);

                carrierNameFromApi = manager.getNetworkOperatorName();
            }

        } catch (Exception ex) {
        }
        return carrierNameFromApi;
    }

    /**
     * Clears the context and deinitialises the stack, but the static app and instance keep their
     * references.
     */
    public void delete() {
        try {
            callContext = null;
            app.deinit();
        } catch (Exception e) {
        }
    }

    /**
     * Success here means only that the balance check was started; the real outcome arrives later
     * through onCalled. A call proceeds only when the state is DISCONNECTED or NULL and no current
     * call is held.
     */
    public CallResult call(Context ctx, String calledId) throws Exception {
        call_calledId = calledId;
        CallResult ret = CallResult.Success;
        if (ctx == null) {
            ret = CallResult.NullContext;
        } else {
            callContext = ctx;
            
            if (!mCallState.equals("CALL_STATE_DISCONNECTED") && !mCallState.equals("CALL_STATE_NULL")) {
                ret = CallResult.InvalidCallState;
            } else if (currentCall != null) {
                ret = CallResult.InvalidCurrentCall;
            } else {
                helper.checkBalance(
                        openid,
                        onStarTQueryListener
                );
            }
        }
        return ret;
    }

    private CallResult makeCall(String calledId) throws Exception {
        MyCall call = new MyCall(account, -1);
        CallOpParam prm = new CallOpParam();
        CallSetting opt = prm.getOpt();
        opt.setAudioCount(1);
        opt.setVideoCount(0);
        try {
            call.makeCall(MessageFormat.format("sip:{0}@{1}", calledId, conf.getDomain()), prm);
        } catch (Exception e) {
            call.delete();
            return CallResult.Exception;
        }
        currentCall = call;
        return CallResult.Success;
    }

    /**
     * Hangs up with status 603 Decline; currentCall is cleared later, when notifyCallState sees
     * DISCONNECTED.
     */
    public void endCall() {
        if (currentCall != null) {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                currentCall.hangup(prm);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets the receive level of every media index of the call to 0.0 when muting and to 1.0
     * otherwise.
     */
    public void muteCall(boolean muteOn) {
        if (currentCall != null) {
            boolean valid = currentCall.hasMedia();
            try {
                if (valid) {
                    CallInfo ci = currentCall.getInfo();
                    for (int i = 0; i < ci.getMedia().size(); i++) {
                        Media m = currentCall.getMedia(i);
                        AudioMedia am = AudioMedia.typecastFromMedia(m);
                        am.adjustRxLevel((muteOn) ? 0.0f : 1.0f);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stays -1 until the first confirmed call saves the real mode.
     */
    private int oldAudioMode = -1;

    /**
     * Saves the current mode so exitVoipCallMode can restore it, then switches to communication
     * mode on API 11 and above.
     */
    private void enterVoipCallMode() {
        AudioManager audioManager;
        try {
            audioManager = (AudioManager) callContext.getSystemService(Context.AUDIO_SERVICE);
            oldAudioMode = audioManager.getMode();
            if (Build.VERSION.SDK_INT >= 11) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved mode and always turns the speakerphone off.
     */
    private void exitVoipCallMode() {
        AudioManager audioManager;
        try {
            audioManager = (AudioManager) callContext.getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= 11) {
                audioManager.setMode(oldAudioMode);
            }
            audioManager.setSpeakerphoneOn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Has effect only while a call exists and a context is stored.
     */
    public void enableSpeaker(boolean enable) {
        if (currentCall != null && callContext != null) {
            try {
                AudioManager am = (AudioManager) callContext.getSystemService(Context.AUDIO_SERVICE);
                am.setSpeakerphoneOn(enable);
            } catch (Exception e) {
            }
        }
    }

    public void sendDtmf(String dtmf) {
        if (currentCall != null) {
            try {
                currentCall.dialDtmf(dtmf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Produces one line per codec as "id:description:priority"; an enumeration failure returns
     * whatever was built so far.
     */
    public String enumCodecs() {
        String ret = "";
        CodecInfoVector civ;
        try {
            civ = NSSApp.ep.codecEnum();
            for (int i = 0; i < civ.size(); i++) {
                CodecInfo ci = civ.get(i);
                ret += ci.getCodecId() + ":" + ci.getDesc() + ":" + ci.getPriority() + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public String callState() {
        return mCallState;
    }

    public String registerState() {
        return mRegState;
    }

    /**
     * Any 2xx code counts as registered: 200 / 100 = 2 gives OK, while 403 / 100 = 4 gives FAIL.
     */
    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration) {
        try {
            String msg_str = "";
            if (code.swigValue() / 100 == 2) {
                msg_str += MessageFormat.format("REG_STATE_OK: {0}", reason);
                mRegState = "REG_STATE_OK";
            } else {
                msg_str += MessageFormat.format("REG_STATE_FAIL: {0}", reason);
                mRegState = "REG_STATE_FAIL";
            }
            if (mListener != null) {
                mListener.onRegisterStateChanged(mRegState, msg_str);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Callbacks delivered to the application; the static mListener holds the single registered
     * implementation.
     */
    public interface StarTListener {

        public void onCalled(CallResult result);

        public void onCompletion(NSError error, String balance);

        public void onRegisterStateChanged(String state, String errmsg);

        public void onCallStateChanged(String state, String detail);

        public void onLog(int level, String msg, int length);
    }

    /**
     * Incoming calls are not handled.
     */
    @Override
    public void notifyIncomingCall(final MyCall call) {
    }

    /**
     * Ignores events for any call other than currentCall. If getInfo fails, the states stay as
     * they were, but the listener is still told the previous values.
     */
    @Override
    public void notifyCallState(final MyCall call) {
        if (currentCall == null || call.getId() != currentCall.getId()) {
            return;
        }
        final CallInfo ci;
        CallInfo tempCi;

        try {
            tempCi = call.getInfo();
        } catch (Exception e) {
            tempCi = null;
        }
        ci = tempCi;

        // Clearing currentCall on DISCONNECTED is what lets the next call() pass its
        // InvalidCurrentCall check.
        if (ci != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            currentCall = null;
        }

        // status monitor
        if (ci != null) {
            pjsip_inv_state state = ci.getState();
            mCallDetail = ci.getStateText();
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                mCallState = "CALL_STATE_CALLING";
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                mCallState = "CALL_STATE_CONFIRMED";
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
                mCallState = "CALL_STATE_CONNECTING";
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                mCallState = "CALL_STATE_DISCONNECTED";
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                mCallState = "CALL_STATE_EARLY";
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL) {
                mCallState = "CALL_STATE_NULL";
            } else {
                // Any state not listed above is reported as CALL_STATE_NULL.
                mCallState = "CALL_STATE_NULL";
            }
        }

        // voip call mode
        if (ci != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            enterVoipCallMode();
        } else if (ci != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            exitVoipCallMode();
        }

        if (mListener != null) {
            mListener.onCallStateChanged(mCallState, mCallDetail);
        }
    }

    @Override
    public void notifyBuddyState(MyBuddy buddy) {
    }

    /**
     * Numeric codes for the four kinds of stack events reported through MyAppObserver.
     */
    public class MSG_TYPE {
        public final static int INCOMING_CALL = 1;
        public final static int CALL_STATE = 2;
        public final static int REG_STATE = 3;
        public final static int BUDDY_STATE = 4;
    }
}
