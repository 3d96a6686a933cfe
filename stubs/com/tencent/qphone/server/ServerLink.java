// Stand-in for the maker's service SDK (not served by any registry): where a server plugs into the SDK.
package com.tencent.qphone.server;

import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * The link between the SDK and the server: the server registers here (setServer; without one every
 * request times out), and sends pushes to the client through push.
 */
public final class ServerLink {

    private static volatile MsgServer server;

    private ServerLink() {
    }

    public static void setServer(MsgServer msgServer) {
        server = msgServer;
    }

    public static MsgServer getServer() {
        return server;
    }

    /**
     * A message the server sends without a request (msg.uin is the account it is for). It goes to
     * the listener PushHelper.registerPush registered for (uin, serviceCmd); a
     * "baseSdk.Msf.NotifyResp" goes to the PushHelper.registerNotifyPush listeners of the uin;
     * anything else is offered to the running sub-services (SyncService.onPushMsg). Delivered on
     * the main thread; false when nothing took it.
     */
    public static boolean push(FromServiceMsg msg) {
        return ServiceCenter.dispatchPush(msg);
    }
}
