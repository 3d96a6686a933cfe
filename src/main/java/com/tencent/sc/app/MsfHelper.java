/*
 * Passes the app id and listener straight to BaseServiceHelper.getBaseServiceHelper and returns
 * its helper, so the module obtains the helper in one place.
 */
package com.tencent.sc.app;

import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;

/**
 * The sc module's way to its service helper: one for the sc app id whose replies go to the
 * module's listener (MsfListener).
 */
public class MsfHelper {

    public static BaseServiceHelper getBaseServiceHelper(int appId, IBaseActionListener listener) {
        return BaseServiceHelper.getBaseServiceHelper(appId, listener);
    }
}
