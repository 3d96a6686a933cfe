/*
 * Hands one text to the platform's default SmsManager and reports the outcome through the listener
 * given at construction: the caller's code when the hand-over returns, -1 when it throws.
 */
package com.tencent.qq.kddi.config;

import android.telephony.SmsManager;

import com.tencent.qphone.base.util.QLog;

/**
 * Sends the SMS of a business entry (SMSConf) and tells its listener.
 */
public class SMSSender {

    private final SMSSenderListener listener;

    public SMSSender(SMSSenderListener listener) {
        this.listener = listener;
    }

    public final void sendSms(String dest, String text, int code) {
        try {
            // No sent or delivery intents are passed, so a reported success only means this call
            // returned without an exception.
            SmsManager.getDefault().sendTextMessage(dest, null, text, null, null);
        } catch (Exception e) {
            QLog.e("SMSSender", "send to " + dest + ": " + e);
            this.listener.onSmsResult(-1);
            return;
        }
        this.listener.onSmsResult(code);
    }
}
