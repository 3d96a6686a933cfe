/*
 * Downloads one URL through HttpCommunicator's proxy and writes the whole body to a local file.
 * Whatever the outcome, it ends by calling the handler's downloadFinished, which removes the URL
 * from the in-progress set and tells the config observers the path.
 */
package com.tencent.qq.kddi.app;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (a chat background thumbnail) to a local path on the config handler's worker
 * thread, then tells the config observers.
 */
public final class ConfigHandler$2 implements Runnable {

    private final ConfigHandler handler;
    private final String path;
    private final String url;

    public ConfigHandler$2(ConfigHandler handler, String path, String url) {
        this.handler = handler;
        this.path = path;
        this.url = url;
    }

    @Override
    public void run() {
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection(HttpCommunicator.getProxy());
            // Connect and read timeouts of 30 seconds stop a stalled server from holding the
            // worker thread for long, since that one thread runs every download in turn.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 counts as failure: nothing is written and success stays
            // false.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // The body is buffered in memory and written only after it has been read in full,
                // so a read that throws leaves the file untouched.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                ConfigHandler.writeFile(this.path, out.toByteArray());
                success = true;
            }
        } catch (Exception e) {
            QLog.e("ConfigHandler", "download " + this.url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Called after the try, so it runs on success, on a bad status and on an exception alike;
        // without it the URL would stay in downloadingUrls.
        this.handler.downloadFinished(this.url, this.path, success);
    }
}
