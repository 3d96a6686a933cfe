/*
 * Requests configuration from the config service and stores what comes back. Both requests use
 * "ConfigService.ClientReq", and onReceive tells the answers apart by whether the request carried
 * a "package" extra. With the extra, the answer is parsed by ConfigParser. Without it, the answer
 * is a versioned chat background list: it is written to a file, and its version is saved in
 * preferences. The constructor starts a worker thread for the ConfigHandler$2 downloads; callers
 * record a URL with addDownloading, and downloadFinished removes it and notifies the observers.
 */
package com.tencent.qq.kddi.app;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.config.Config;
import com.tencent.qq.kddi.config.ConfigParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import unnamed.RequestConfigResp;

/**
 * Config business: asks the config service ("ConfigService.ClientReq") for the configs newer than
 * those held (requestConfig; ConfigParser packs the request and parses the answer into the confs
 * of Config) and whether a newer chat background list exists (checkUpdate), and downloads the
 * background thumbnails on a worker thread (ConfigHandler$2).
 */
public class ConfigHandler extends BusinessHandler {

    public static final int TYPE_CHECK_UPDATE = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_GET_CONFIG = 3;

    /** Preference file and key of the stored chat background list's version. */
    public static final String BACKGROUND_VERSION = "chat_background_version";

    /** Runs the downloads one after another. */
    public final Handler worker;

    /** URLs being downloaded now, so that none is fetched twice at once. */
    public final Set downloadingUrls = Collections.synchronizedSet(new HashSet());

    ConfigHandler(QQAppInterface app) {
        super(app);
        // A single HandlerThread runs the posted tasks one at a time, in order, away from the main
        // thread.
        HandlerThread thread = new HandlerThread("ConfigHandler");
        thread.start();
        this.worker = new Handler(thread.getLooper());
    }

    /**
     * The set is synchronized because adds and removes come from different threads; adding a URL
     * that is already present changes nothing.
     */
    public final void addDownloading(String url) {
        this.downloadingUrls.add(url);
    }

    /**
     * Runs on the worker thread, called from ConfigHandler$2; notifyObservers moves the callback
     * to the main thread.
     */
    final void downloadFinished(String url, String path, boolean success) {
        this.downloadingUrls.remove(url);
        notifyObservers(TYPE_DOWNLOAD, success, path);
    }

    /** Asks for the config stored under key when the server has one newer than version. */
    public final void checkUpdate(String key, long version) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", this.app.getCurrentUin(), "ConfigService.ClientReq");
        msg.extraData.putString("key", key);
        // The held version travels with the request, and onReceive reads it back from toServiceMsg
        // to compare with the server's.
        msg.extraData.putLong("version", version);
        this.app.sendToService(msg);
    }

    /**
     * Asks the config service for the configs newer than those held (the request packet of
     * ConfigParser, extra "package"); the answer is parsed into the configs and stored.
     */
    public final void requestConfig() {
        byte[] packet = ConfigParser.makePackage(Config.getAllConfs());
        // When ConfigParser returns no packet, nothing is sent and observers hear nothing.
        if (packet == null) {
            return;
        }
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", this.app.getCurrentUin(), "ConfigService.ClientReq");
        msg.extraData.putByteArray("package", packet);
        this.app.sendToService(msg);
    }

    @Override
    public final void onReceive(ToServiceMsg toServiceMsg, FromServiceMsg fromServiceMsg, Object data) {
        // Replies to other handlers' commands are skipped, since every handler gets every reply.
        if (!"ConfigService.ClientReq".equals(fromServiceMsg.serviceCmd)) {
            return;
        }
        // Only requestConfig puts "package" in the request; checkUpdate never does.
        if (toServiceMsg.extraData.containsKey("package")) {
            // the answer packet of ConfigParser: parsed into the configs, which are then stored
            boolean parsed = fromServiceMsg.isSuccess()
                    && ConfigParser.parseConfig(fromServiceMsg.extraData.getByteArray("package"), new RequestConfigResp());
            // The result is true only when the reply succeeded and parsing succeeded; on a failed
            // reply the parse is not attempted.
            notifyObservers(TYPE_GET_CONFIG, parsed, null);
            return;
        }
        if (!fromServiceMsg.isSuccess()) {
            notifyObservers(TYPE_CHECK_UPDATE, false, Boolean.FALSE);
            return;
        }
        long current = toServiceMsg.extraData.getLong("version");
        // A missing version reads as 0. For example, held 5 and served 5 is not newer, so it is
        // reported as a success with no update.
        long version = fromServiceMsg.extraData.getLong("version");
        byte[] content = fromServiceMsg.extraData.getByteArray("content");
        // only a newer list replaces the stored one
        if (version <= current || content == null) {
            notifyObservers(TYPE_CHECK_UPDATE, true, Boolean.FALSE);
            return;
        }
        try {
            // The file is written before the version is saved, so a failed write keeps the old
            // version and a later check asks again.
            writeFile(AppConstants.PATH_SYSTEM_BACKGROUND_CONFIG, content);
        } catch (IOException e) {
            QLog.e("ConfigHandler", "store config: " + e);
            notifyObservers(TYPE_CHECK_UPDATE, false, Boolean.FALSE);
            return;
        }
        SharedPreferences preferences = this.app.getBaseApplication().getSharedPreferences(BACKGROUND_VERSION, 0);
        // commit writes synchronously, on the thread that delivered the reply.
        preferences.edit().putLong(BACKGROUND_VERSION, version).commit();
        notifyObservers(TYPE_CHECK_UPDATE, true, Boolean.TRUE);
    }

    /**
     * Creates any missing parent directories, then replaces the file's contents whole; the stream
     * is closed even if the write throws.
     */
    static void writeFile(String path, byte[] content) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content);
        } finally {
            out.close();
        }
    }

    @Override
    protected final Class getObserverClass() {
        return ConfigObserver.class;
    }
}
