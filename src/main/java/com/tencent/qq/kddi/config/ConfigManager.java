/*
 * Moves the confs of Config between memory and the qq_config table through StorageManager,
 * matching rows by the conf's type byte. It also shows config forms as dialogs over the home
 * screen on the main thread.
 */
package com.tencent.qq.kddi.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.HomeActivity;
import com.tencent.qq.kddi.config.struct.BaseConf;
import com.tencent.qq.kddi.service.storageutil.StorageManager;
import com.tencent.qq.kddi.service.storageutil.Storageable;

import unnamed.UpdateInfo;

/**
 * Loads and stores the configs (one qq_config row per config type plus its items) and shows the
 * forms the configs open (SMSConf).
 */
public class ConfigManager {

    /** What the config service said about a newer client. */
    public final UpdateInfo updateInfo = new UpdateInfo();

    /** Reads every stored config; a config never stored gets its defaults. */
    public static void loadAllConfigItem() {
        BaseConf[] confs = Config.getAllConfs();
        for (int i = 0; i < confs.length; i++) {
            BaseConf conf = confs[i];
            BaseConf stored = (BaseConf) StorageManager.instance().get(conf, BaseConf.TABLE, "cType=?", new String[] { String.valueOf(conf.configType) });
            if (stored == null) {
                // A conf with no stored row reads its built-in payload and is marked as using
                // defaults; its enabled flag is left unchanged.
                conf.readPayload();
                conf.usingDefaults = true;
            } else {
                // Only seq and the start and end times are taken from the stored row before
                // afterLoad runs on the conf; the conf is then enabled.
                conf.seq = stored.seq;
                conf.startTime = stored.startTime;
                conf.endTime = stored.endTime;
                conf.afterLoad();
                conf.enabled = true;
                conf.usingDefaults = false;
            }
        }
    }

    /** Stores every config: the row of a config stored before is updated, with its items. */
    public static void saveAllConfigItem() {
        BaseConf[] confs = Config.getAllConfs();
        for (int i = 0; i < confs.length; i++) {
            BaseConf conf = confs[i];
            String[] args = new String[] { String.valueOf(conf.configType) };
            Storageable stored = StorageManager.instance().get(conf, BaseConf.TABLE, "cType=?", args);
            if (stored == null) {
                // A conf with no row is saved whole. An existing row gets only wCID, dwSEQ, dwSTM
                // and dwETM, and beforeSave runs on the conf after that row update.
                StorageManager.instance().save(conf);
            } else {
                ContentValues values = new ContentValues();
                values.put("wCID", Short.valueOf(conf.wcid));
                values.put("dwSEQ", Long.valueOf(conf.seq));
                values.put("dwSTM", Long.valueOf(conf.startTime));
                values.put("dwETM", Long.valueOf(conf.endTime));
                StorageManager.instance().updateRows(conf, BaseConf.TABLE, values, "cType=?", args);
                conf.beforeSave();
            }
            // After this, every conf counts as stored rather than default.
            conf.usingDefaults = false;
        }
    }

    /**
     * Shows a form of a config over the home screen: title, text and a button per command (at
     * most three); a press tells the listener.
     */
    public static void showForm(final String title, final String text, final CommandListener listener, final Command[] commands,
            final boolean cancelable) {
        // Posts to the main looper, so this may be called from any thread; it returns before the
        // dialog appears.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity host = HomeActivity.instance;
                // With no live home screen, the form is dropped with a warning and the listener is
                // never called.
                if (host == null || host.isFinishing()) {
                    QLog.w("config", "no screen for the form " + title);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(host).setTitle(title).setMessage(text).setCancelable(cancelable);
                // Only the first three commands get buttons: the first is positive, the second
                // negative and the third neutral. Any further commands are ignored.
                for (int i = 0; i < commands.length && i < 3; i++) {
                    final Command command = commands[i];
                    DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener gets the command captured for this button; the
                            // AlertDialog closes on the press by default.
                            listener.onCommand(command);
                        }
                    };
                    if (i == 0) {
                        builder.setPositiveButton(command.label, click);
                    } else if (i == 1) {
                        builder.setNegativeButton(command.label, click);
                    } else {
                        builder.setNeutralButton(command.label, click);
                    }
                }
                builder.show();
            }
        });
    }
}
