/*
 * Chooses this process's runtime at start-up from the running process name and keeps it in two
 * fields; a second, sc runtime can be made on demand in the same process. A single connection
 * callbacker fans each open and close event out to every runtime present, looked up fresh for each
 * event. The class also owns the one MediaPlayer for notification sounds and offers a few static
 * helpers.
 */
package com.tencent.common.app;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Process;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.sc.app.ScAppInterface;

import java.util.List;

/**
 * The application. The main process runs a QQAppInterface, the "sc" process (feeds and message
 * box) a ScAppInterface. When everything runs in one process (a test), the sc screens, service and
 * providers get their ScAppInterface from getScAppInterface, made on first request.
 */
public class BaseApplicationImpl extends BaseApplication {

    /** Suffix of the sc process name (android:process=":sc"). */
    public static final String SC_PROCESS_SUFFIX = ":sc";

    /** The app runtime of this process. */
    public AbsAppInter appInterface;

    /** The app runtime of this process (the same object as appInterface). */
    public AbsAppInter runtime;

    /** Plays the notification sounds; MessageHandler.release stops and drops it. */
    public MediaPlayer player;

    /**
     * In the sc process this is the same object as appInterface; elsewhere it stays null until
     * getScAppInterface first builds one.
     */
    private ScAppInterface scAppInterface;

    /** Tells the runtimes of this process when the connection opens and closes. */
    private final HelperCallbacker connectionCallbacker = new HelperCallbacker() {
        @Override
        public void onMessageConnect() {
            // The array is rebuilt under the application's lock on each event, and the callbacks
            // run after that lock is released.
            HelperCallbacker[] callbackers = runtimeCallbackers();
            for (int i = 0; i < callbackers.length; i++) {
                callbackers[i].onMessageConnect();
            }
        }

        @Override
        public void onMessageDisconnect() {
            HelperCallbacker[] callbackers = runtimeCallbackers();
            for (int i = 0; i < callbackers.length; i++) {
                callbackers[i].onMessageDisconnect();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getCurrentProcessName();
        QLog.d("BaseApplicationImpl", "onCreate process: " + processName);
        // A process with no :sc suffix, including one whose name fell back to the package name,
        // gets the main runtime. Both fields are assigned before the runtime's onCreate, so code
        // that onCreate starts can already reach the runtime through the application.
        if (processName.endsWith(SC_PROCESS_SUFFIX)) {
            this.scAppInterface = new ScAppInterface(this, processName);
            this.appInterface = this.scAppInterface;
            this.runtime = this.scAppInterface;
            this.scAppInterface.onCreate();
        } else {
            QQAppInterface qqAppInterface = new QQAppInterface(this, processName);
            this.appInterface = qqAppInterface;
            this.runtime = qqAppInterface;
            qqAppInterface.onCreate();
        }
    }

    /**
     * The runtime of the sc side: the process's own one in the sc process; otherwise made and
     * started on the first request, as the sc process would have done.
     */
    public synchronized ScAppInterface getScAppInterface() {
        // Synchronized so that two first requests build a single runtime; in the sc process
        // onCreate has already set the field, and it is returned as is.
        if (this.scAppInterface == null) {
            // The name mirrors the sc process's own name, the package name plus :sc, so the
            // runtime sees the same process name either way.
            this.scAppInterface = new ScAppInterface(this, getPackageName() + SC_PROCESS_SUFFIX);
            this.scAppInterface.onCreate();
        }
        return this.scAppInterface;
    }

    @Override
    public HelperCallbacker getHelperCallbacker() {
        return this.connectionCallbacker;
    }

    /** The callbackers of the runtimes running here: this process's, and the sc one made in it. */
    private synchronized HelperCallbacker[] runtimeCallbackers() {
        HelperCallbacker main = this.appInterface != null ? this.appInterface.getHelperCallbacker() : null;
        // In the sc process both fields hold one object; the inequality stops that runtime's
        // callbacker from being called twice.
        HelperCallbacker sc = this.scAppInterface != null && this.scAppInterface != this.appInterface
                ? this.scAppInterface.getHelperCallbacker() : null;
        // The main runtime always comes first, so it hears each event before the sc one.
        if (main != null && sc != null) {
            return new HelperCallbacker[] { main, sc };
        }
        if (main != null) {
            return new HelperCallbacker[] { main };
        }
        return sc != null ? new HelperCallbacker[] { sc } : new HelperCallbacker[0];
    }

    private String getCurrentProcessName() {
        // Matches this pid against the running processes; if none matches or the service is
        // unavailable, the package name is returned, which onCreate treats as the main process.
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (Object item : processes) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) item;
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    /**
     * Plays a raw sound resource; a sound still playing is stopped first.
     */
    public void playNotifySound(int resId, boolean looping) {
        // The old player is released before it is replaced, since a released MediaPlayer cannot be
        // reused and an unreleased one keeps its resources.
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.stop();
            }
            this.player.release();
        }
        // create answers null for a sound it cannot open
        this.player = MediaPlayer.create(this, resId);
        // When create fails the field stays null, so the next call skips straight to creating a
        // new player.
        if (this.player != null) {
            this.player.setLooping(looping);
            this.player.start();
        }
    }

    /** The application of this process. */
    public static BaseApplicationImpl getApplication() {
        return (BaseApplicationImpl) getContext();
    }

    /** A drawable resource (Resources keeps the ones it loaded). */
    public static Drawable getResourceDrawableThroughImageCache(Resources resources, int resId) {
        return resources.getDrawable(resId);
    }

    /** Whether this Android version runs the video calls (2.2 and later). */
    public static boolean checkVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
