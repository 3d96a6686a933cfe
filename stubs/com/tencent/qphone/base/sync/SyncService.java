// Stand-in for the maker's service SDK (not served by any registry): the base of a sub-service.
package com.tencent.qphone.base.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * A sub-service: the requests sent to its service name come to handleRequest (see
 * kernel.ServiceCenter). It is an Android Service the manifest declares with an intent filter whose
 * action is its service name; when Android has not started it, the SDK creates it on the first
 * request for it. A sub-service packs a request, sends it with the SendHandler and answers the app.
 */
public abstract class SyncService extends Service {

    private int appId;
    private long timeout = 30000L;

    public abstract String getSubServiceName();

    public abstract int getVersion();

    /** A request for this sub-service, on the sender's thread. */
    public abstract void handleRequest(ToServiceMsg msg, SendHandler sendHandler);

    /** The reply for the request, before the server's answer fills it (a timeout uses it). */
    public abstract FromServiceMsg onSyncRespMsg(ToServiceMsg msg);

    /** Called when the sub-service is created. */
    public void onCreateService() {
    }

    /** A push from the server (ServerLink.push) no push listener took: true when this one takes it. */
    public boolean onPushMsg(FromServiceMsg msg) {
        return false;
    }

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public int getAppID() {
        return this.appId;
    }

    /** How long (ms) the sub-service waits for the server. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return this.timeout;
    }

    /** A sub-service the SDK creates itself runs on the application's context. */
    public void attachTo(Context context) {
        attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceCenter.registerSubService(this);
        onCreateService();
    }

    @Override
    public void onDestroy() {
        ServiceCenter.unregisterSubService(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** What binding a sub-service in the same process gives. */
    public class LocalBinder extends Binder {
        public SyncService getService() {
            return SyncService.this;
        }
    }
}
