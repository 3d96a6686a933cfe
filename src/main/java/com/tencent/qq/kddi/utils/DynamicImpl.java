/*
 * Life-cycle hook that resets the contact screen's static haveSetAccount flag when that screen is
 * destroyed, so the next contact screen binds to the account again.
 */
package com.tencent.qq.kddi.utils;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * Hooks run at points of the screens' life cycles.
 */
public class DynamicImpl {

    /**
     * The contact screen is gone: the next one binds its lists to the account again
     * (ContactActivity.onAccountReady runs only while haveSetAccount is false).
     */
    public static void ContactActivityOnDestroy(ContactActivity activity) {
        ContactActivity.haveSetAccount = false;
    }
}
