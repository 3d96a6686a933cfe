/*
 * Holds one runtime and turns reset into that runtime's resetSession call with reinit true, so all
 * the session work lives in the runtime.
 */
package com.tencent.common.app;

/**
 * The login session of an app runtime. Resetting it ends the session: the runtime clears its
 * account state and starts afresh, so the user can log in again (a forced logout does this).
 */
public final class AccountSession {

    private final AbsAppInter runtime;

    AccountSession(AbsAppInter runtime) {
        this.runtime = runtime;
    }

    public void reset() {
        this.runtime.resetSession(true);
    }
}
