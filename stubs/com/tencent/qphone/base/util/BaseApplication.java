// Stand-in for the maker's service SDK (not served by any registry): the Application the SDK runs in.
package com.tencent.qphone.base.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qphone.base.kernel.AccountCenter;
import com.tencent.qphone.base.kernel.ServiceCenter;

import java.util.ArrayList;

/**
 * The application of a process that uses the SDK. It runs the connection to the server: the
 * connection is open while the network is up and the engine is not suspended (suspend / resume);
 * requests sent while it is closed get no answer (result 1002). Opening and closing are told to the
 * HelperCallbacker the application gives (getHelperCallbacker), on the main thread. It also keeps
 * the bytes sent and received per connection type, and logs the main account out when the program
 * broadcasts "com.tencent.msf.intent.logout".
 */
public class BaseApplication extends Application {

    /** Broadcast by the program to log the main account out. */
    public static final String ACTION_LOGOUT = "com.tencent.msf.intent.logout";

    /** getConnInfo: no network. */
    public static final int CONN_NONE = 0;
    /** getConnInfo: wifi. */
    public static final int CONN_WIFI = 1;
    /** getConnInfo: a mobile (or other) network. */
    public static final int CONN_MOBILE = 2;

    private static BaseApplication context;
    private static String syncServiceName;
    private static boolean suspended = false;
    private static boolean connected = false;

    /** Bytes: wifi sent, wifi received, mobile sent, mobile received. */
    private static final long[] dataCount = new long[4];

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (ACTION_LOGOUT.equals(intent.getAction())) {
                AccountCenter.logoutMainUser();
            } else {
                updateConnection();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_LOGOUT);
        registerReceiver(this.receiver, filter);
        // after the application's own onCreate: its runtime is there to be told
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateConnection();
            }
        });
    }

    /**
     * The runtime's callbacker for the opening and closing of the connection; an application that
     * wants to be told returns it here.
     */
    public HelperCallbacker getHelperCallbacker() {
        return null;
    }

    public static BaseApplication getContext() {
        return context;
    }

    /** Closes the connection until resume. */
    public void suspend() {
        suspended = true;
        updateConnection();
    }

    /** Opens the connection again (when the network is up). */
    public void resume() {
        suspended = false;
        updateConnection();
    }

    /** Whether requests can reach the server now. */
    public static boolean isConnected() {
        return context == null || (!suspended && isNetSupport());
    }

    private static void updateConnection() {
        if (context == null) {
            return;
        }
        boolean up = !suspended && isNetSupport();
        if (up == connected) {
            return;
        }
        connected = up;
        final HelperCallbacker callbacker = context.getHelperCallbacker();
        if (callbacker != null) {
            final boolean open = up;
            ServiceCenter.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (open) {
                        callbacker.onMessageConnect();
                    } else {
                        callbacker.onMessageDisconnect();
                    }
                }
            });
        }
    }

    private static NetworkInfo activeNetwork() {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetSupport() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** CONN_WIFI, CONN_MOBILE or CONN_NONE. */
    public static int getConnInfo() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return CONN_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? CONN_WIFI : CONN_MOBILE;
    }

    /** Counts bytes that went to (sent) and came from (received) the server. */
    public static void addDataCount(long sent, long received) {
        int base = getConnInfo() == CONN_WIFI ? 0 : 2;
        synchronized (dataCount) {
            dataCount[base] += sent;
            dataCount[base + 1] += received;
        }
    }

    /**
     * Bytes since the last reset: wifi sent, wifi received, mobile sent, mobile received. With
     * reset the counts start again from 0.
     */
    public static long[] getCurrentDataCount(boolean reset) {
        synchronized (dataCount) {
            long[] counts = (long[]) dataCount.clone();
            if (reset) {
                resetDataCount(true);
            }
            return counts;
        }
    }

    /** Zeroes the counts: all of them, or (all false) those of the current connection type. */
    public static void resetDataCount(boolean all) {
        synchronized (dataCount) {
            if (all || getConnInfo() == CONN_WIFI) {
                dataCount[0] = 0L;
                dataCount[1] = 0L;
            }
            if (all || getConnInfo() != CONN_WIFI) {
                dataCount[2] = 0L;
                dataCount[3] = 0L;
            }
        }
    }

    /** The name of the sub-service of this process ("mobileqq.kddi.service", "qcenter.kddi.service"). */
    public static void setSyncServiceName(String name) {
        syncServiceName = name;
    }

    public static String getSyncServiceName() {
        return syncServiceName;
    }

    /** Stops the named sub-services; a later request to one of them starts it again. */
    public static void StopSubService(ArrayList names) {
        ServiceCenter.stopSubServices(names);
    }
}
