/*
 * Connects every main-process screen to the shared QQAppInterface. onCreate fetches app and
 * registers a ResultListener that forwards each service reply to onActionResult, and onDestroy
 * unregisters it, so subclasses must call through to both. It also tracks whether the screen is in
 * front, keeps the skin id read at creation, offers refresh to reach the main thread, and sends
 * the first back press through onBackEvent. Outgoing intents are stamped with the back label and,
 * for in-app targets, the no-user-action flag.
 */
package com.tencent.qq.kddi.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.transfile.BaseTransProcessor;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;

import java.util.Locale;

/**
 * Base of the main process's screens. It gives them the app interface (app), hands them the
 * service replies (onActionResult), registers their business observers and transfer handlers,
 * routes the back key through onBackEvent, and tells the next screen what its back button says
 * ("leftViewText").
 */
public class BaseActivity extends Activity {

    /**
     * Set in onCreate and null before that, so subclasses must call super.onCreate before touching
     * it.
     */
    public QQAppInterface app;

    /**
     * Kept so that onDestroy removes exactly the listener onCreate added.
     */
    private BaseActionListener actionListener;

    /** The skin this screen shows ("skin" preference, SkinEngine). */
    private String curSkinId;

    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application to be a BaseApplicationImpl whose appInterface is a
        // QQAppInterface; anything else throws ClassCastException at creation.
        this.app = (QQAppInterface) ((BaseApplicationImpl) getApplication()).appInterface;
        this.actionListener = new ResultListener();
        this.app.addActionListener(this.actionListener);
        // Preferences file "skin", key "skin"; without a stored choice the id "qq_skin_1_blue" is
        // used.
        this.curSkinId = getSharedPreferences("skin", 0).getString("skin", "qq_skin_1_blue");
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    /** Whether the screen is in front (between onResume and onPause). */
    public boolean isResume() {
        return this.resumed;
    }

    /** Applies the language setting ("language": "zh", "jp", ...) to this screen's resources. */
    public void updateLocale() {
        // Without a stored value "jp" is used. The locale is set on the resources' Configuration
        // and pushed back through updateConfiguration, so views already inflated keep their old
        // text until they are reloaded.
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "jp");
        Configuration config = getResources().getConfiguration();
        config.locale = new Locale(language);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replies arriving after this no longer reach the screen.
        this.app.removeActionListener(this.actionListener);
    }

    /**
     * A service reply (every reply the app interface gets); called on the thread the reply came
     * in on, not the main thread.
     */
    protected void onActionResult(FromServiceMsg msg) {
    }

    /** Runs onExecuteRefresh(tag) on the main thread. */
    public void refresh(final int tag) {
        // runOnUiThread runs the task at once when already on the main thread and posts it
        // otherwise; either way onExecuteRefresh gets the tag on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onExecuteRefresh(tag);
            }
        });
    }

    protected void onExecuteRefresh(int tag) {
    }

    /**
     * The back key (and the title bar's back button). Returns true when the screen handled it
     * itself; false lets the screen close.
     */
    protected boolean onBackEvent() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press asks onBackEvent. Key repeats from holding the
        // key, and presses the subclass declines, go to the default handling, which closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && onBackEvent()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * What the back button of the screen started next shows; isHighlight asks for the form that
     * carries news (unread counts).
     */
    protected String setLastActivityName(boolean isHighlight) {
        // By default this is the screen title; with no title it returns null and no extra is
        // added.
        CharSequence title = getTitle();
        return title != null ? title.toString() : null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A leftViewText the caller set itself wins over the default.
        if (!intent.hasExtra("leftViewText")) {
            String name = setLastActivityName(false);
            if (name != null) {
                intent.putExtra("leftViewText", name);
            }
        }
        // a screen of this app does not count as the user leaving
        if (!isMoveTaskToBack(this, intent)) {
            // This flag keeps Android from calling onUserLeaveHint on this screen, so opening
            // another in-app screen does not raise the notification.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Whether starting the intent leaves this app (its screen is another app's), so that this
     * app's task goes to the back.
     */
    public static boolean isMoveTaskToBack(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An intent without an explicit component is resolved; if nothing resolves it, the
            // null result counts as leaving.
            component = intent.resolveActivity(context.getPackageManager());
        }
        // Example: a browser intent resolves to another package and returns true, while an intent
        // for UserguideActivity names this package and returns false.
        return component == null || !context.getPackageName().equals(component.getPackageName());
    }

    /** The user leaves the app (home key): the ongoing notification leads back here. */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Reached only when the start did not carry the no-user-action flag, for example when the
        // user presses home.
        this.app.showActivityNotification(this);
    }

    public Activity getActivity() {
        return this;
    }

    public String getCurSkinId() {
        return this.curSkinId;
    }

    /** Shows the skin chosen now: the screen is made again with it. */
    public void reSetTheme() {
        // The skin id is re-read before recreate; the new instance's onCreate reads it again
        // anyway.
        this.curSkinId = getSharedPreferences("skin", 0).getString("skin", "qq_skin_1_blue");
        // recreate destroys this instance and builds a new one, so the action listener is removed
        // by onDestroy and a fresh one is added in onCreate.
        recreate();
    }

    public void addObserver(BusinessObserver observer) {
        // The observer is held by the app interface, not by this screen, so every addObserver
        // needs a matching removeObserver.
        this.app.addBusinessObserver(observer);
    }

    public void removeObserver(BusinessObserver observer) {
        this.app.removeBusinessObserver(observer);
    }

    public void addHandler(TransProcessorHandler handler) {
        // Registration goes through a static method of BaseTransProcessor rather than this
        // screen's state, so removeHandler must be called explicitly.
        BaseTransProcessor.addHandler(handler);
    }

    public void removeHandler(TransProcessorHandler handler) {
        BaseTransProcessor.removeHandler(handler);
    }

    /** Hands the app interface's service replies to this screen. */
    private final class ResultListener extends BaseActionListener {
        @Override
        public void onActionResult(FromServiceMsg msg) {
            // Code reached from here must post any view changes to the main thread, for instance
            // through refresh.
            BaseActivity.this.onActionResult(msg);
        }
    }
}
