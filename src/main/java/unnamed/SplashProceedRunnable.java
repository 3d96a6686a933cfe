/*
 * Picks the screen that follows the splash from the app's current account and finishes the splash
 * in the same call, so back does not return to it.
 */
package unnamed;

import android.content.Intent;

import com.tencent.qq.kddi.activity.HomeActivity;
import com.tencent.qq.kddi.activity.LoginActivity;
import com.tencent.qq.kddi.activity.SplashActivity;

/**
 * SplashActivity's proceed step: the splash is over, the home screen opens (the login screen
 * when there is no current account) and the splash closes. It runs at most once.
 */
public class SplashProceedRunnable implements Runnable {

    private final SplashActivity activity;

    public SplashProceedRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        SplashActivity splash = this.activity;
        // Once finish has been called, isFinishing is true, so any later run starts nothing.
        if (splash.isFinishing()) {
            return;
        }
        Class next = splash.app.getCurrentAccount() != null ? HomeActivity.class : LoginActivity.class;
        splash.startActivity(new Intent(splash, next));
        splash.finish();
    }
}
