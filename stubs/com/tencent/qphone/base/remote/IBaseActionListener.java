// Stand-in for the maker's service SDK (not served by any registry): the receiver of the replies to requests.
package com.tencent.qphone.base.remote;

import android.os.RemoteException;

/**
 * Gets the replies (and pushes) meant for it. The SDK calls it on the main thread.
 */
public interface IBaseActionListener {

    void onActionResult(FromServiceMsg msg) throws RemoteException;
}
