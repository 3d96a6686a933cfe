/*
 * Shows a full-screen splash screen and, after a 1500 ms delay, posts proceedRunnable on the
 * handler to move on. On a launch where the "only" preferences lack DB_encrypt and the "mobileQQ"
 * preferences have it false, it renames numeric-named databases to ".old.db" and shows a prompt
 * whose buttons go to listener classes given this activity. startMainWithoutUpdate and
 * showUpdateProgress each hand a DbUpdateTask to app.execute, differing in the flag passed.
 * onResume may replace the splash image with a stored logo file and paint the content background
 * with that image's top-left pixel.
 */
package com.tencent.qq.kddi.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.BaseActivity;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.util.BitmapManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.SplashHandler;
import unnamed.SplashProceedRunnable;
import unnamed.DbUpdateCancelListener;
import unnamed.DbUpdateTask;
import unnamed.DbUpdateLaterListener;
import unnamed.DbUpdateNowListener;

public class SplashActivity extends BaseActivity {
    public static final int MSG_UPDATE_PROGRESS = 1;
    public static final int MSG_UPDATE_DB_PROMPT = 2;
    /**
     * Splash wait in milliseconds; renameOldDatabases subtracts the time its own file work took
     * from this value.
     */
    private static final int DELAY = 1500;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no splash activity is
     * alive.
     */
    public static SplashActivity instance = null;
    public Handler handler = new SplashHandler(this);
    public Runnable proceedRunnable = new SplashProceedRunnable(this);
    public ProgressDialog progressDialog;
    public AlertDialog dbPromptDialog;
    /**
     * Raw list of File objects renamed to ".old.db" by renameOldDatabases; it stays null until
     * that method runs.
     */
    public List renamedDbFiles;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        getIntent();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        SharedPreferences shared = getSharedPreferences("only", 0);
        // A key already in "only" means this check ran on an earlier launch, so the splash just
        // waits and proceeds.
        if (shared.contains("DB_encrypt")) {
            handler.postDelayed(proceedRunnable, DELAY);
        } else {
            // commit writes synchronously, so the flag is stored before any renaming starts, and
            // the migration check does not run again on a later launch even if this one is
            // interrupted.
            shared.edit().putBoolean("DB_encrypt", true).commit();
            shared = getSharedPreferences("mobileQQ", 0);
            if (!shared.getBoolean("DB_encrypt", false)) {
                // 没有迁移过数据
                shared.edit().putBoolean("DB_encrypt", true).commit();
                // No post here, because renameOldDatabases either shows the prompt or posts
                // proceedRunnable itself.
                renameOldDatabases();
            } else {
                handler.postDelayed(proceedRunnable, DELAY);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending proceedRunnable so it cannot fire after the activity is gone.
        handler.removeCallbacks(proceedRunnable);
        instance = null;
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Same logo logic as onResume: use the stored image once its start time has passed, then tint
     * the background from it.
     */
    private void showFlashLogo() {
        String bgFilePath = getFilesDir().getAbsolutePath() + "/flashlogo.png";
        File file = new File(bgFilePath);
        SharedPreferences sth = getSharedPreferences("mobileQQ", 0);
        long startTime = sth.getLong("logoStartTime", 0);
        Time time = new Time();
        time.set(startTime);
        QLog.v("config", "logo startTime: " + time.format("%Y-%m-%d %H:%M:%S"));
        QLog.v("config", "logo exists: " + file.exists());
        ImageView imgView = (ImageView) findViewById(R.id.splash_picture);
        // A missing logoStartTime reads as 0, which is never after the current time, so the stored
        // file is used as soon as it exists.
        if (startTime <= System.currentTimeMillis()) {
            if (file.exists()) {
                BitmapDrawable logo = new BitmapDrawable(getResources(),
                        BitmapManager.decodeFile(bgFilePath));
                ViewGroup.LayoutParams params = imgView.getLayoutParams();
                // Sizes the view to the bitmap's own pixel size rather than the layout's size.
                params.width = logo.getIntrinsicWidth();
                params.height = logo.getIntrinsicHeight();
                imgView.setImageDrawable(logo);
            }
        }

        Drawable drawable = imgView.getDrawable();
        // When no file was loaded, this is whatever image the splash layout set, so the tint still
        // applies to the default picture.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            int bgColor = 0;
            try {
                // getPixel throws IllegalArgumentException when (0, 0) lies outside the bitmap, as
                // with an empty image; the method then returns without any tint.
                bgColor = bmp.getPixel(0, 0);
                // A fully transparent corner, such as 0x00FFFFFF, would give an invisible
                // background, so white is used instead.
                if (Color.alpha(bgColor) == 0) {
                    bgColor = Color.WHITE;
                }
            } catch (IllegalArgumentException e) {
                QLog.v("splash", "no pixels in bg img file . bmp.getPixel(0, 0)");
                return;
            }

            // The first child of android.R.id.content is the root view inflated from
            // R.layout.splash.
            ViewGroup decor = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            if (decor.getChildCount() > 0) {
                decor.getChildAt(0).setBackgroundColor(bgColor);
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Forces portrait each time the activity comes to the front.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String bgFilePath = getFilesDir().getAbsolutePath() + "/flashlogo.png";
        File file = new File(bgFilePath);
        SharedPreferences sth = getSharedPreferences("mobileQQ", 0);
        long startTime = sth.getLong("logoStartTime", 0);
        Time time = new Time();
        time.set(startTime);
        QLog.v("config", "logo startTime: " + time.format("%Y-%m-%d %H:%M:%S"));
        QLog.v("config", "logo exists: " + file.exists());
        ImageView imgView = (ImageView) findViewById(R.id.splash_picture);
        if (startTime <= System.currentTimeMillis()) {
            if (file.exists()) {
                BitmapDrawable logo = new BitmapDrawable(getResources(),
                        BitmapManager.decodeFile(bgFilePath));
                ViewGroup.LayoutParams params = imgView.getLayoutParams();
                params.width = logo.getIntrinsicWidth();
                params.height = logo.getIntrinsicHeight();
                imgView.setImageDrawable(logo);
            }
        }

        Drawable drawable = imgView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            int bgColor = 0;
            try {
                bgColor = bmp.getPixel(0, 0);
                if (Color.alpha(bgColor) == 0) {
                    bgColor = Color.WHITE;
                }
            } catch (IllegalArgumentException e) {
                QLog.v("splash", "no pixels in bg img file . bmp.getPixel(0, 0)");
                return;
            }

            ViewGroup decor = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            if (decor.getChildCount() > 0) {
                decor.getChildAt(0).setBackgroundColor(bgColor);
            }
        }
    }

    /**
     * Sends an uninstall broadcast for the launcher shortcut, then an install broadcast only if
     * hasShortCut finds no favorite with the app's name; "duplicate" false asks the launcher not
     * to add a second copy.
     */
    private void createShortcut() {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(this, getClass().getName());
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        sendOrderedBroadcast(intent, null);

        if (!hasShortCut(this)) {
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * Queries the launcher's favorites provider for rows whose title equals app_name; SDK levels
     * below 8 use the com.android.launcher authority, later ones launcher2.
     */
    public static boolean hasShortCut(Context context) {
        String urlShortcut = "";
        if (getSystemVersion() < 8) {
            urlShortcut = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            urlShortcut = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        final ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(Uri.parse(urlShortcut), null, "title=?", new String[]{context.getString(R.string.app_name)}, null);
        // A null cursor, for example when the provider is absent, counts as no shortcut.
        if (c != null) {
            // moveToFirst is true only if at least one matching row exists.
            boolean found = c.moveToFirst();
            c.close();
            return found;
        }
        return false;
    }

    private static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public void startMainWithoutUpdate() {
        // dbPromptDialog is only created by renameOldDatabases, so this needs that prompt to have
        // been shown.
        dbPromptDialog.dismiss();
        // Starts the database task with updateDB set to true.
        startDbTask(true);
    }

    /**
     * Shows a non-cancelable horizontal progress dialog from 0 to 100 with a cancel button, then
     * starts the task with updateDB false.
     */
    public void showUpdateProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.update_db_qq_prompt_title));
        progressDialog.setMessage(getString(R.string.update_db_qq_data_message));
        progressDialog.setButton(getString(R.string.cancel_btnlabel), new DbUpdateCancelListener(this));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        startDbTask(false);
    }

    private void startDbTask(boolean updateDB) {
        // Runs the task through the app's execute method with this activity and the flag.
        app.execute(new DbUpdateTask(this, updateDB));
    }

    private void renameOldDatabases() {
        final long startTime = System.currentTimeMillis();
        renamedDbFiles = new ArrayList();
        // The parent of any database path is the app's databases directory, so no file named "0"
        // needs to exist.
        File dbDir = getDatabasePath("0").getParentFile();
        File[] files = dbDir.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                // Only files renamed earlier in this loop are in the list, so this deletes
                // ".old.db" files from an earlier run.
                if (fileName.endsWith(".old.db")) {
                    // 清理残留的旧数据库
                    if (!renamedDbFiles.contains(file)) {
                        file.delete();
                    }
                } else if (fileName.endsWith(".db")) {
                    fileName = file.getName();
                    // Keeps the text before the first dot, e.g. "10001.db" gives "10001"; a name
                    // starting with a dot keeps its full text and then fails to parse.
                    int loc = fileName.indexOf(".");
                    if (loc > 0) {
                        fileName = file.getName().substring(0, loc);
                    }
                    try {
                        // Only names that parse as a long are treated as account databases;
                        // "xliff.db" throws and is skipped.
                        Long.parseLong(fileName);
                        // For "10001.db" the new file is "10001.old.db" in the same directory; the
                        // replace works on the whole path string.
                        File renameFile = new File(file.getPath().replace(".db", ".old.db"));
                        if (file.renameTo(renameFile)) {
                            // 重命名数据库成功
                            renamedDbFiles.add(renameFile);
                        } else {
                            // 失败，则删除即可
                            file.delete();
                        }

                        // The current account's database was just moved, so its cached factory is
                        // dropped.
                        if (fileName.equals(app.currentAccountUin)) {
                            // qq DB 被重命名的话，需要移除QQAppInterface里面的EntityManagerFactory
                            QQAppInterface.removeEntityManagerFactory(fileName);
                        }
                    } catch (NumberFormatException e) {
                        // 非法的DB文件名，忽略，例如xliff.db
                    }
                }
            }
        }

        QLog.d("DB", "all db for qq :" + renamedDbFiles.toString());
        // Any renamed file triggers the update prompt; setCancelable(false) keeps the back key
        // from dismissing it.
        if (!renamedDbFiles.isEmpty()) {
            dbPromptDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.update_db_qq_prompt_title))
                    .setMessage(getString(R.string.update_db_qq_prompt_message))
                    .setPositiveButton(getString(R.string.update_db_qq_prompt_positive_btn), new DbUpdateNowListener(this))
                    .setNegativeButton(getString(R.string.update_db_qq_prompt_negative_btn), new DbUpdateLaterListener(this))
                    .show();
            dbPromptDialog.setCancelable(false);
        } else {
            // 没有旧的数据库,直接进行主逻辑
            long deltaTimePassed = System.currentTimeMillis() - startTime;
            // Keeps the total splash time near DELAY: if renaming took 200 ms the wait is 1300 ms,
            // and past 1500 ms it is 0.
            handler.postDelayed(proceedRunnable, Math.max(0, DELAY - deltaTimePassed));
        }
    }

}
