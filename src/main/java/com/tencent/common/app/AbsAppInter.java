/*
 * Gives each process runtime a shared base. It keeps the application, the process name and the app
 * id fixed from construction, mirrors the current uin into all its alias fields, and answers most
 * getters by delegating to a few abstract or overridable methods that subclasses fill in. Tasks go
 * to the subclass's executor, and server lists live in a shared preference file. A class-wide map,
 * guarded by its own lock, hands out per-screen UI handlers and falls back to a main-looper
 * handler.
 */
package com.tencent.common.app;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qq.kddi.persistence.EntityManagerFactory;
import com.tencent.qq.kddi.util.CacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * The app runtime of one process: QQAppInterface in the main process, ScAppInterface in the "sc"
 * process. It holds the application, the current account uin (under every name the callers read
 * it), the per-screen UI handlers, and the members screens and handlers call on every runtime.
 */
public abstract class AbsAppInter implements AppInterface {

    /** Preference file that holds the server lists (QQAppInterface.pickServerAddress). */
    private static final String SERVER_PREFS = "mobileQQ";

    /**
     * Server list used when no other was chosen: a placeholder host. The "sso_server" preference
     * (written by changeTestServerlist(String)) points the client at another one, e.g. this machine.
     */
    public static final String DEFAULT_SERVER = "msf.example:14000";

    /** UI handlers of the screens, by screen class (setHandler / getHandler / removeHandler). */
    private static final HashMap handlers = new HashMap();

    /** Handed out for a class no screen registered a handler for: messages to it are dropped. */
    private static Handler idleHandler;

    /**
     * Set once in the constructor; getBaseApplication, getContext, getRuntime and getEngine all
     * return this same object.
     */
    protected final BaseApplication app;

    /**
     * The process name given at construction; getProcessName returns it unchanged.
     */
    protected final String processName;

    /**
     * The current account uin. Callers read it under several names; setCurrentUin keeps them all
     * the same String object (StorageManager compares them by reference).
     */
    public String currentUin;
    public String uin;
    public String account;
    public String accountUin;
    public String selfUin;
    public String currentAccountUin;

    /** The app id the service knows this runtime by. */
    public final int appId;

    /** Friends and friend details of the current account, cached. */
    public CacheUtils cacheUtils;

    /** The login session of this runtime (ForceLogoutActivity resets it). */
    public final AccountSession session;

    /**
     * Told on the main thread when an account is ready: message what 1, arg1 1 when the account
     * changed (ContactActivity sets it).
     */
    public Handler.Callback contactCallback;

    /**
     * getAppId is a subclass method called from this constructor, before any subclass field
     * initializers run, so its answer must not rely on them; cacheUtils and session likewise
     * receive this runtime before it is fully built.
     */
    public AbsAppInter(BaseApplication application, String processName) {
        this.app = application;
        this.processName = processName;
        this.appId = getAppId();
        this.cacheUtils = new CacheUtils(this);
        this.session = new AccountSession(this);
    }

    public abstract void onCreate();

    public abstract BaseApplication getApplication();

    public abstract int getAppId();

    public abstract ArrayList getSubServiceNames();

    public abstract HelperCallbacker getHelperCallbacker();

    public abstract String getCurrentAccountUin();

    public abstract SimpleAccount getCurrentAccount();

    public abstract EntityManagerFactory getEntityManagerFactory(String uin);

    public void onDestroy() {
    }

    public void onRelease() {
    }

    public String getModuleName() {
        return "";
    }

    public String getAppName() {
        return "";
    }

    public String getExtraName() {
        return "";
    }

    public String getProcessName() {
        return this.processName;
    }

    public ExecutorService getExecutor() {
        // Both executor getters lead to getExecutorService, which answers null here, so a subclass
        // overrides that one to give runTask somewhere to run.
        return getExecutorService();
    }

    public ExecutorService getExecutorService() {
        return null;
    }

    public BaseServiceHelper getServiceHelper() {
        // Null by default; getBaseServiceHelper follows whatever a subclass returns here.
        return null;
    }

    public BaseServiceHelper getBaseServiceHelper() {
        return getServiceHelper();
    }

    /** Business handler by name; QQAppInterface keeps them ("friendlist", "config", ...). */
    public Object getBusinessHandler(String name) {
        return null;
    }

    /**
     * This is the name-keyed overload for business handlers; the static getHandler(Class) below is
     * the separate lookup for screen handlers.
     */
    public Object getHandler(String name) {
        return getBusinessHandler(name);
    }

    /** Ends the login session of this runtime; QQAppInterface does the work. */
    public void resetSession(boolean reinit) {
    }

    // ------------------------------------------------------------------
    // the current account

    /** Sets the current account uin under every name it is read by. */
    public void setCurrentUin(String uin) {
        // All six fields take the same reference, so every alias reads the same value, and passing
        // null clears them together.
        this.currentUin = uin;
        this.uin = uin;
        this.account = uin;
        this.accountUin = uin;
        this.selfUin = uin;
        this.currentAccountUin = uin;
    }

    public String getCurrentUin() {
        return this.currentUin;
    }

    /**
     * getCurrentUin, getAccount and getUin all read currentUin, so they do not see a direct write
     * to one of the other alias fields.
     */
    public String getAccount() {
        return this.currentUin;
    }

    public String getUin() {
        return this.currentUin;
    }

    public SimpleAccount getAccountInfo() {
        return getCurrentAccount();
    }

    public EntityManagerFactory getEntityFactory() {
        return getEntityManagerFactory(this.currentUin);
    }

    /**
     * Both no-argument variants pass currentUin through, which is null until setCurrentUin has
     * been called.
     */
    public EntityManagerFactory getEntityManagerFactory() {
        return getEntityManagerFactory(this.currentUin);
    }

    public EntityManagerFactory getUserEntityManagerFactory(String uin) {
        return getEntityManagerFactory(uin);
    }

    // ------------------------------------------------------------------
    // the application

    public BaseApplication getBaseApplication() {
        return this.app;
    }

    public BaseApplication getContext() {
        return this.app;
    }

    /** The application this runtime runs in. */
    public BaseApplication getRuntime() {
        return this.app;
    }

    /** The application runs the connection to the service; its resume restarts it. */
    public BaseApplication getEngine() {
        return this.app;
    }

    public void runTask(Runnable task) {
        // A task is dropped without notice when the executor is null, as in this base, or already
        // shut down; nothing runs it later.
        ExecutorService executor = getExecutor();
        if (executor != null && !executor.isShutdown()) {
            executor.execute(task);
        }
    }

    // ------------------------------------------------------------------
    // servers

    /** Sets the server lists to the default one, unless a list is already stored. */
    protected void changeTestServerlist() {
        // Mode 0 is Context.MODE_PRIVATE. Only the wifi key is tested, so a stored 2g3g list on
        // its own does not prevent the reset to DEFAULT_SERVER.
        SharedPreferences preferences = this.app.getSharedPreferences(SERVER_PREFS, 0);
        if (preferences.getString("serverlist_wifi", null) == null) {
            changeTestServerlist(DEFAULT_SERVER);
        }
    }

    /** Points both server lists (wifi and mobile) at the given server. */
    protected void changeTestServerlist(String server) {
        // Both keys are set in one editor and written with commit, which saves synchronously
        // before it returns.
        this.app.getSharedPreferences(SERVER_PREFS, 0).edit()
                .putString("serverlist_wifi", server)
                .putString("serverlist_2g3g", server)
                .commit();
    }

    // ------------------------------------------------------------------
    // UI handlers of the screens

    public static void setHandler(Class screen, Handler handler) {
        // The map is a raw HashMap guarded by locking on itself; each screen class holds one
        // handler, and a second put replaces the first.
        synchronized (handlers) {
            handlers.put(screen, handler);
        }
    }

    public static void removeHandler(Class screen) {
        synchronized (handlers) {
            // Removes whatever handler the class holds now, including one that a later instance of
            // the same screen registered; removing a class with no handler changes nothing.
            handlers.remove(screen);
        }
    }

    public static Handler getHandler(Class screen) {
        synchronized (handlers) {
            Handler handler = (Handler) handlers.get(screen);
            // The method never returns null, so callers can post without a check; the idle handler
            // is built lazily inside the same lock, so only one is ever made.
            if (handler == null) {
                if (idleHandler == null) {
                    idleHandler = new Handler(Looper.getMainLooper());
                }
                handler = idleHandler;
            }
            return handler;
        }
    }
}
