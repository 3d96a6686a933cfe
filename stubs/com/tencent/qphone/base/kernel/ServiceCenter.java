// Stand-in for the maker's service SDK (not served by any registry): the routing of requests, replies and pushes.
package com.tencent.qphone.base.kernel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.qphone.base.FromServiceMsgFilter;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.sync.SyncService;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qphone.server.MsgServer;
import com.tencent.qphone.server.ServerLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's core, in the app's process.
 *
 * A request (BaseServiceHelper.sendMsg) gets the helper's app id, a sequence number and, when it
 * has none, the helper's listener. If its serviceName names a sub-service - a SyncService the
 * manifest declares with an intent filter whose action is that name ("mobileqq.kddi.service",
 * "qcenter.kddi.service") - the sub-service gets it (handleRequest, on the sender's thread; the SDK
 * creates the sub-service on first use when Android has not). The sub-service packs it, sends it
 * through its SendHandler to the server and hands the reply on. Any other request ("MAIN_SERVICE",
 * the SDK's own commands) goes to the server as it is and the reply to its listener.
 *
 * Replies reach listeners on the main thread; the helper's listener, when it is a
 * FromServiceMsgFilter, may keep a reply from the request's own listener.
 */
public final class ServiceCenter {

    private static final String TAG = "ServiceCenter";

    /** Service name of the requests the SDK itself sends on to the server. */
    public static final String MAIN_SERVICE = "MAIN_SERVICE";

    /** Command of the notify pushes (PushHelper.registerNotifyPush). */
    public static final String CMD_NOTIFY_PUSH = "baseSdk.Msf.NotifyResp";

    private static Handler mainHandler;
    private static int nextSeq = 1;

    /** Running sub-services by class name. */
    private static final HashMap subServices = new HashMap();
    /** Sub-services the SDK created itself (Android did not). */
    private static final HashSet createdHere = new HashSet();

    /** Push listeners: uin + "|" + cmd -> listener. */
    private static final HashMap pushListeners = new HashMap();
    /** Notify push registrations: uin -> (listener -> set of types). */
    private static final HashMap notifyListeners = new HashMap();

    private ServiceCenter() {
    }

    public static void runOnMain(Runnable task) {
        synchronized (ServiceCenter.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }

    private static synchronized int nextSeq() {
        return nextSeq++;
    }

    /** Gives the request its app id, sequence number and listener when it has none. */
    public static void prepare(int appId, IBaseActionListener helperListener, ToServiceMsg msg) {
        if (msg.getAppId() == 0) {
            msg.setAppId(appId);
        }
        if (msg.getRequestSsoSeq() < 0) {
            msg.setRequestSsoSeq(nextSeq());
        }
        if (msg.actionListener == null) {
            msg.actionListener = helperListener;
        }
    }

    /** Sends a request for a helper (see the class comment). */
    public static void sendMsg(int appId, IBaseActionListener helperListener, ToServiceMsg msg) {
        prepare(appId, helperListener, msg);
        SyncService service = findSubService(msg.serviceName);
        if (service != null) {
            service.handleRequest(msg, new SendHandler(helperListener, service));
            return;
        }
        FromServiceMsg resp = transport(msg);
        if (resp == null) {
            resp = timeoutReply(msg);
        }
        if (msg.isNeedCallback()) {
            deliver(helperListener, msg, resp);
        }
    }

    /**
     * Sends a request to the server and returns its answer, or null when there is none: no server,
     * no connection, or the server gave none.
     */
    public static FromServiceMsg transport(ToServiceMsg msg) {
        MsgServer server = ServerLink.getServer();
        if (server == null || !BaseApplication.isConnected()) {
            QLog.d(TAG, "no server for " + msg);
            return null;
        }
        byte[] sent = msg.getWupBuffer();
        FromServiceMsg resp = server.onRequest(msg);
        if (resp == null) {
            return null;
        }
        if (resp.appId == 0) {
            resp.appId = msg.getAppId();
        }
        if (resp.getRequestId() == 0) {
            resp.setRequestId(msg.getRequestId());
        }
        if (resp.getRequestSsoSeq() < 0) {
            resp.setRequestSsoSeq(msg.getRequestSsoSeq());
        }
        if (resp.uin == null) {
            resp.uin = msg.uin;
        }
        if (resp.serviceCmd == null) {
            resp.serviceCmd = msg.serviceCmd;
        }
        byte[] received = resp.getWupBuffer();
        BaseApplication.addDataCount(sent != null ? sent.length : 0, received != null ? received.length : 0);
        return resp;
    }

    /** The reply for a request that got no answer: result 1002. */
    public static FromServiceMsg timeoutReply(ToServiceMsg msg) {
        FromServiceMsg resp = new FromServiceMsg(msg.getAppId(), msg.getRequestId(), msg.uin, msg.serviceCmd);
        resp.setRequestSsoSeq(msg.getRequestSsoSeq());
        resp.setBusinessFail(FromServiceMsg.CODE_TIMEOUT, FromServiceMsg.CODE_TIMEOUT, "timeout");
        return resp;
    }

    /**
     * Hands the reply to the request's listener (or the helper's) on the main thread, unless the
     * helper's listener filters it.
     */
    public static void deliver(final IBaseActionListener helperListener, final ToServiceMsg req, final FromServiceMsg resp) {
        final IBaseActionListener target = req.actionListener != null ? req.actionListener : helperListener;
        if (target == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (helperListener instanceof FromServiceMsgFilter
                        && ((FromServiceMsgFilter) helperListener).doFilter(resp, target)) {
                    return;
                }
                try {
                    target.onActionResult(resp);
                } catch (RemoteException e) {
                    QLog.w(TAG, "listener gone: " + e);
                }
            }
        });
    }

    // ------------------------------------------------------------------
    // sub-services

    /** Registers a sub-service Android or the SDK created (SyncService.onCreate). */
    public static void registerSubService(SyncService service) {
        synchronized (subServices) {
            subServices.put(service.getClass().getName(), service);
        }
    }

    public static void unregisterSubService(SyncService service) {
        synchronized (subServices) {
            String name = service.getClass().getName();
            if (subServices.get(name) == service) {
                subServices.remove(name);
            }
            createdHere.remove(service);
        }
    }

    /** The class of the service the manifest declares for the action name, or null. */
    private static String resolveClass(String serviceName) {
        Context context = BaseApplication.getContext();
        if (context == null || serviceName == null || serviceName.length() == 0 || MAIN_SERVICE.equals(serviceName)) {
            return null;
        }
        Intent intent = new Intent(serviceName);
        intent.setPackage(context.getPackageName());
        List infos = context.getPackageManager().queryIntentServices(intent, 0);
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        return ((ResolveInfo) infos.get(0)).serviceInfo.name;
    }

    /** The running sub-service for the name; started (created) here when it is not running. */
    public static SyncService findSubService(String serviceName) {
        String className = resolveClass(serviceName);
        if (className == null) {
            return null;
        }
        SyncService service;
        synchronized (subServices) {
            service = (SyncService) subServices.get(className);
            if (service != null) {
                return service;
            }
            try {
                Object created = Class.forName(className).newInstance();
                if (!(created instanceof SyncService)) {
                    return null;
                }
                service = (SyncService) created;
            } catch (Exception e) {
                QLog.e(TAG, "cannot start " + className + ": " + e);
                return null;
            }
            service.attachTo(BaseApplication.getContext());
            createdHere.add(service);
            // registers it (SyncService.onCreate)
            service.onCreate();
        }
        return service;
    }

    /** Stops the running sub-services of these names (BaseApplication.StopSubService). */
    public static void stopSubServices(ArrayList names) {
        if (names == null) {
            return;
        }
        for (Iterator it = names.iterator(); it.hasNext();) {
            String className = resolveClass((String) it.next());
            if (className == null) {
                continue;
            }
            SyncService service;
            boolean ours;
            synchronized (subServices) {
                service = (SyncService) subServices.get(className);
                ours = createdHere.contains(service);
            }
            if (service == null) {
                continue;
            }
            if (ours) {
                service.onDestroy();
            } else {
                service.stopSelf();
            }
        }
    }

    // ------------------------------------------------------------------
    // pushes

    public static void registerPush(String uin, String cmd, IBaseActionListener listener) {
        synchronized (pushListeners) {
            pushListeners.put(uin + "|" + cmd, listener);
        }
    }

    public static void unregisterPush(String uin, String cmd) {
        synchronized (pushListeners) {
            pushListeners.remove(uin + "|" + cmd);
        }
    }

    public static void registerNotifyPush(String uin, long[] types, IBaseActionListener listener) {
        synchronized (notifyListeners) {
            HashMap byListener = (HashMap) notifyListeners.get(uin);
            if (byListener == null) {
                byListener = new HashMap();
                notifyListeners.put(uin, byListener);
            }
            HashSet registered = (HashSet) byListener.get(listener);
            if (registered == null) {
                registered = new HashSet();
                byListener.put(listener, registered);
            }
            for (int i = 0; types != null && i < types.length; i++) {
                registered.add(Long.valueOf(types[i]));
            }
        }
    }

    public static void unregisterNotifyPush(String uin, long[] types) {
        synchronized (notifyListeners) {
            HashMap byListener = (HashMap) notifyListeners.get(uin);
            if (byListener == null) {
                return;
            }
            for (Iterator it = byListener.values().iterator(); it.hasNext();) {
                HashSet registered = (HashSet) it.next();
                for (int i = 0; types != null && i < types.length; i++) {
                    registered.remove(Long.valueOf(types[i]));
                }
                if (registered.isEmpty()) {
                    it.remove();
                }
            }
            if (byListener.isEmpty()) {
                notifyListeners.remove(uin);
            }
        }
    }

    /**
     * Routes a push from the server (ServerLink.push). A notify push may name its type in the long
     * extra "notifyType"; then only listeners registered for that type get it.
     */
    public static boolean dispatchPush(final FromServiceMsg msg) {
        if (msg.resultCode == 0) {
            msg.setMsgSuccess();
        }
        IBaseActionListener listener;
        synchronized (pushListeners) {
            listener = (IBaseActionListener) pushListeners.get(msg.uin + "|" + msg.serviceCmd);
        }
        if (listener != null) {
            deliverPush(listener, msg);
            return true;
        }
        if (CMD_NOTIFY_PUSH.equals(msg.serviceCmd)) {
            ArrayList targets = new ArrayList();
            synchronized (notifyListeners) {
                HashMap byListener = (HashMap) notifyListeners.get(msg.uin);
                if (byListener != null) {
                    Long type = msg.extraData.containsKey("notifyType") ? Long.valueOf(msg.extraData.getLong("notifyType")) : null;
                    for (Iterator it = byListener.entrySet().iterator(); it.hasNext();) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (type == null || ((HashSet) entry.getValue()).contains(type)) {
                            targets.add(entry.getKey());
                        }
                    }
                }
            }
            for (Iterator it = targets.iterator(); it.hasNext();) {
                deliverPush((IBaseActionListener) it.next(), msg);
            }
            return !targets.isEmpty();
        }
        ArrayList running;
        synchronized (subServices) {
            running = new ArrayList(subServices.values());
        }
        for (Iterator it = running.iterator(); it.hasNext();) {
            if (((SyncService) it.next()).onPushMsg(msg)) {
                return true;
            }
        }
        QLog.d(TAG, "push not taken: " + msg);
        return false;
    }

    private static void deliverPush(final IBaseActionListener listener, final FromServiceMsg msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onActionResult(msg);
                } catch (RemoteException e) {
                    QLog.w(TAG, "push listener gone: " + e);
                }
            }
        });
    }
}
