// Stand-in for the maker's service SDK (not served by any registry): sends business requests straight to the server.
package com.tencent.qphone.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Sends requests that need no sub-service straight to the server (sendSsoMsg). A request made with
 * callbacker as its listener (e.g. PluginConfigCodec.encodePluginConfigReq) has its reply handed to
 * the BusinessActionListener on the main thread of the given context.
 */
public class BusinessHelper {

    public final IBaseActionListener callbacker;

    public BusinessHelper(Context context, int appId, final BusinessActionListener listener) {
        final Handler handler = new Handler(context.getMainLooper());
        this.callbacker = new BaseActionListener() {
            @Override
            public void onActionResult(final FromServiceMsg msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onActionResult(msg);
                        } catch (RemoteException e) {
                            QLog.w("BusinessHelper", "listener gone: " + e);
                        }
                    }
                });
            }
        };
    }

    /** Sends the request (its app id and listener as set on it) to the server. */
    public static void sendSsoMsg(ToServiceMsg msg) throws RemoteException {
        ServiceCenter.sendMsg(msg.getAppId(), msg.actionListener, msg);
    }
}
