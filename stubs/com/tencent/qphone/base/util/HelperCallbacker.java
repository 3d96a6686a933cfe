// Stand-in for the maker's service SDK (not served by any registry): the app runtime's view of the connection.
package com.tencent.qphone.base.util;

/**
 * Told when the connection to the server opens (network up and the engine not suspended) and when
 * it closes (network lost, or BaseApplication.suspend). The application hands it to the SDK through
 * BaseApplication.getHelperCallbacker; both calls come on the main thread.
 */
public abstract class HelperCallbacker {

    public abstract void onMessageConnect();

    public abstract void onMessageDisconnect();
}
