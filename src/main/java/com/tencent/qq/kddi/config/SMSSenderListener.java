/*
 * Callback through which SMSSender reports the outcome of a single send.
 */
package com.tencent.qq.kddi.config;

/**
 * Told when an SMS was handed over for sending: code is the one given to SMSSender.sendSms, -1
 * when it could not be sent.
 */
public interface SMSSenderListener {

    void onSmsResult(int code);
}
