// Stand-in for the maker's service SDK (not served by any registry): registrations for server pushes.
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.IBaseActionListener;

/**
 * Registers for the messages the server pushes (ServerLink.push): registerPush for one command of
 * an account, registerNotifyPush for the notify pushes ("baseSdk.Msf.NotifyResp") of the given
 * types; those go to this helper's listener. Pushes arrive on the main thread.
 */
public class PushHelper extends BaseServiceHelper {

    protected PushHelper(int appId, IBaseActionListener listener) {
        super(appId, listener);
    }

    public static PushHelper getBaseServiceHelper(int appId, IBaseActionListener listener) {
        return new PushHelper(appId, listener);
    }

    public void registerPush(String uin, String cmd, IBaseActionListener listener) {
        ServiceCenter.registerPush(uin, cmd, listener);
    }

    public void unRegisterPush(String uin, String cmd) {
        ServiceCenter.unregisterPush(uin, cmd);
    }

    /** params: one per type, what the server needs to know for it (may be empty). */
    public void registerNotifyPush(String uin, long[] types, String[] params) {
        ServiceCenter.registerNotifyPush(uin, types, this.listener);
    }

    public void unRegisterNotifyPush(String uin, long[] types) {
        ServiceCenter.unregisterNotifyPush(uin, types);
    }
}
