// Stand-in for the maker's service SDK (not served by any registry): the usual receiver of replies.
package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;

/**
 * A listener for the replies to requests (and pushes); the SDK calls it on the main thread.
 */
public abstract class BaseActionListener implements IBaseActionListener {

    @Override
    public abstract void onActionResult(FromServiceMsg msg) throws RemoteException;
}
