/*
 * Builds a TransService.ReqGetSign request from the account uin, SSO version, app id and A2 type,
 * attaches the caller's listener and hands it to the service helper. A failed send is logged here
 * and not passed back to the caller.
 */
package com.tencent.qq.kddi.service.message;

import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;

/**
 * Requests of the message service that screens make themselves.
 */
public class MessageUtil {

    /**
     * Asks for the signature that lets the account upload and fetch files (TransService.ReqGetSign;
     * MessageService codes it); the answer goes to listener.
     */
    public static void sendGetSig(BaseServiceHelper helper, BaseActionListener listener, String uin, int ssoVersion, int appId,
            byte a2Type) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "TransService.ReqGetSign");
        // The listener is set on the message before sending, so the reply goes to the caller's
        // listener.
        msg.actionListener = listener;
        msg.extraData.putString("selfuin", uin);
        msg.extraData.putInt("ssover", ssoVersion);
        msg.extraData.putInt("app_id", appId);
        msg.extraData.putByte("a2type", a2Type);
        try {
            helper.sendMsg(msg);
        } catch (Exception e) {
            QLog.e("MessageUtil", "send: " + e);
        }
    }
}
