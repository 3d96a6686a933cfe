package com.tencent.qq.kddi.app;

/**
 * Switches read while the client runs.
 */
public class ConfigInfo {

    /** Shows the service's connection tips as toasts (QQAppInterface.showTip). */
    public static boolean showMsfTip = false;
}
