// Stand-in for the maker's service SDK (not served by any registry): where a server plugs into the SDK.
package com.tencent.qphone.server;

import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.server.local.LocalServer;

/**
 * The link between the SDK and the server: the server registers here (setServer; without one the local
 * server is installed on first use), and sends pushes to the client through push.
 */
public final class ServerLink {

    private static volatile MsgServer server;

    private ServerLink() {
    }

    public static void setServer(MsgServer msgServer) {
        server = msgServer;
    }

    /**
     * With none set, the local server on the data file named by the system property
     * "server.data" (default stubs/server-data.json) is installed.
     */
    public static MsgServer getServer() {
        if (server == null) {
            try {
                LocalServer.install(new java.io.File(System.getProperty("server.data", LocalServer.DEFAULT_DATA)));
            } catch (java.io.IOException e) {
                return null;
            }
        }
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
