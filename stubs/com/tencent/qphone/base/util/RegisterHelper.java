// Stand-in for the maker's service SDK (not served by any registry): the steps of signing up a new account.
package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Signs up a new account in steps, each a request to the server (service "MAIN_SERVICE", uin "0")
 * whose reply goes to the RegisterCallbacker: the mobile number (CMD_COMMIT_MOBILE), the code the
 * server sent by SMS (CMD_COMMIT_SMS_CODE), the password (CMD_COMMIT_PASS, the reply names the new
 * uin) and a new SMS (CMD_RESEND_SMS). The parameters travel in extraData under their names.
 */
public class RegisterHelper {

    public static final String CMD_COMMIT_MOBILE = "register.commitMobile";
    public static final String CMD_COMMIT_SMS_CODE = "register.commitSmsCode";
    public static final String CMD_COMMIT_PASS = "register.commitPass";
    public static final String CMD_RESEND_SMS = "register.resendSms";
    /**
     * The code of the picture the server asked for (a reply with "image", "sign", "token"), sent by
     * the verification code screen with "token", "sign" and "verifyCode"; its reply is that of
     * CMD_COMMIT_MOBILE.
     */
    public static final String CMD_COMMIT_VERIFY_CODE = "register.commitVerifyCode";

    private final int appId;
    private final RegisterCallbacker callback;

    public RegisterHelper(int appId, RegisterCallbacker callback) {
        this.appId = appId;
        this.callback = callback;
    }

    private ToServiceMsg request(String cmd) {
        ToServiceMsg msg = new ToServiceMsg(ServiceCenter.MAIN_SERVICE, "0", cmd);
        msg.actionListener = this.callback;
        return msg;
    }

    public void commitMobile(byte countryCode, byte regType, byte appType, byte flag, String appName,
            String appVersion, String osVersion, String mobile, String simSerial) throws RemoteException {
        ToServiceMsg msg = request(CMD_COMMIT_MOBILE);
        msg.extraData.putByte("countryCode", countryCode);
        msg.extraData.putByte("regType", regType);
        msg.extraData.putByte("appType", appType);
        msg.extraData.putByte("flag", flag);
        msg.extraData.putString("appName", appName);
        msg.extraData.putString("appVersion", appVersion);
        msg.extraData.putString("osVersion", osVersion);
        msg.extraData.putString("mobile", mobile);
        msg.extraData.putString("simSerial", simSerial);
        ServiceCenter.sendMsg(this.appId, this.callback, msg);
    }

    public void commitSmsCode(String token, String smsCode) throws RemoteException {
        ToServiceMsg msg = request(CMD_COMMIT_SMS_CODE);
        msg.extraData.putString("token", token);
        msg.extraData.putString("smsCode", smsCode);
        ServiceCenter.sendMsg(this.appId, this.callback, msg);
    }

    public void commitPass(String smsCode, String token, String password) throws RemoteException {
        ToServiceMsg msg = request(CMD_COMMIT_PASS);
        msg.extraData.putString("smsCode", smsCode);
        msg.extraData.putString("token", token);
        msg.extraData.putString("password", password);
        ServiceCenter.sendMsg(this.appId, this.callback, msg);
    }

    public void sendReSendSmsReq(String token) throws RemoteException {
        ToServiceMsg msg = request(CMD_RESEND_SMS);
        msg.extraData.putString("token", token);
        ServiceCenter.sendMsg(this.appId, this.callback, msg);
    }
}
