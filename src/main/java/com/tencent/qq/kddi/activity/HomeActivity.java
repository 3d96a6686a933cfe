/*
 * Hosts the contact screen inside an activity group and routes intents that arrive at launch or
 * later. Each intent is first checked with needLogin. If a login is needed, the login screen opens
 * and this screen closes. Otherwise a chat intent opens that chat on top of the contact screen.
 * The static instance is set in onCreate and cleared in onDestroy only if it still refers to this
 * object.
 */
package com.tencent.qq.kddi.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * The home screen: an activity group whose local activity "0" is the ContactActivity (recent
 * chats, friends, groups, plugins), shown as this screen's content; the options menu is the
 * contact screen's. An intent of category CHAT (extras "uin", "uin type", "yuyin") opens that
 * chat on top. With no current account, or asked to ("need login", "relogin", "forcelogout",
 * as after a forced logout), it hands over to the login screen and closes.
 */
public class HomeActivity extends ActivityGroup {

    /**
     * Intents carrying this category, plus a "uin" extra, open a chat (see openChat).
     */
    public static final String CATEGORY_CHAT = "android.intent.category.CHAT";

    /** The running home screen, or null. */
    public static HomeActivity instance = null;

    /** Set once the connection is up and the message jobs started (QQAppInterface.startMsgJob). */
    public static boolean bConnOpened = false;

    /**
     * The application's shared interface object, read in onCreate; needLogin reads the current
     * account from it.
     */
    public QQAppInterface app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the login check, so a screen that closes at once is still recorded here until
        // onDestroy clears it.
        instance = this;
        this.app = (QQAppInterface) ((BaseApplicationImpl) getApplication()).appInterface;
        // This must come before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Returns before the contact screen is built, so a screen that needs a login never starts
        // ContactActivity.
        if (needLogin(getIntent())) {
            startLogin();
            return;
        }
        // The id "0" names the local activity, and its window's decor view becomes this screen's
        // whole content.
        Window contact = getLocalActivityManager().startActivity(String.valueOf(0),
                new Intent(this, ContactActivity.class));
        setContentView(contact.getDecorView());
        // Only on a fresh start; after a recreation, the chat from the original intent is not
        // opened again.
        if (savedInstanceState == null) {
            openChat(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent later returns the newest intent and not the one from launch.
        setIntent(intent);
        if (needLogin(intent)) {
            startLogin();
            return;
        }
        openChat(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer HomeActivity may already have replaced instance, so only a matching reference is
        // cleared.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Returns true when any of the three flags is set, or when there is no current account.
     */
    private boolean needLogin(Intent intent) {
        return intent.getBooleanExtra("need login", false) || intent.getBooleanExtra("relogin", false)
                || intent.getBooleanExtra("forcelogout", false) || this.app.getCurrentAccount() == null;
    }

    /**
     * Finishes this screen, so Back from the login screen does not return to an unusable home
     * screen.
     */
    private void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /** Opens the chat a CATEGORY_CHAT intent names. */
    private void openChat(Intent intent) {
        // Both the category and a non-null uin are needed; any other intent opens nothing.
        String uin = intent.getStringExtra("uin");
        if (intent.hasCategory(CATEGORY_CHAT) && uin != null) {
            Intent chat = this.app.buildChatIntent(this, uin, intent.getIntExtra("uin type", 0));
            // The "yuyin" flag is copied onto the chat intent and defaults to false.
            chat.putExtra("yuyin", intent.getBooleanExtra("yuyin", false));
            startActivity(chat);
        }
    }

    // The options menu belongs to the contact screen.

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true always allows a menu; its items come from the contact screen in the two
        // methods below.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With no current local activity, false is returned and no menu is shown.
        Activity current = getCurrentActivity();
        return current != null && current.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Activity current = getCurrentActivity();
        return current != null && current.onMenuItemSelected(featureId, item);
    }
}
