/*
 * Streams the URL into a sibling ".part" file and then renames it onto the target, so the target
 * is only written through the rename. The part file is deleted on every exit path. A non-200 HTTP
 * answer, an I/O error or a failed rename ends the run with at most a log line, and the screen is
 * not touched. Only a full success posts work to the activity's UI thread, which rebuilds the
 * plugin list without starting downloads and redraws the adapter.
 */
package unnamed;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.ContactActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a plugin's icon into the app's files (named after the plugin's package) off the main
 * thread; once it is there the plugin list shows it.
 */
public class PluginIconDownloadRunnable implements Runnable {

    /**
     * Caps both the connect and the read wait at 30000 ms, so a stalled server ends in an
     * IOException instead of holding the thread forever.
     */
    private static final int TIMEOUT = 30000;

    private final ContactActivity activity;
    private final URL url;
    private final File file;

    public PluginIconDownloadRunnable(ContactActivity activity, URL url, File file) {
        this.activity = activity;
        this.url = url;
        this.file = file;
    }

    public void run() {
        // The temporary name is the target path plus ".part", in the same directory as the target.
        File part = new File(this.file.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            URLConnection conn = this.url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only HTTP connections get a status check; other URL schemes are read directly. The
            // response code is read once for the test and again for the log.
            if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
                QLog.w("leba", "icon " + this.url + ": HTTP " + ((HttpURLConnection) conn).getResponseCode());
                return;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Closed and set to null before the rename, so the file is fully written first and the
            // finally block does not close it a second time.
            out.close();
            out = null;
            // A failed rename returns without a log line; the finally block still deletes the part
            // file, and no reload is posted.
            if (!part.renameTo(this.file)) {
                return;
            }
        } catch (IOException e) {
            QLog.w("leba", "icon " + this.url + ": " + e);
            return;
        } finally {
            close(in);
            close(out);
            // After a successful rename the part file is gone, so this delete only has an effect
            // on the failure paths.
            part.delete();
        }
        // Reached only when the rename succeeded; the reload runs on the UI thread because it
        // touches the adapter.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (PluginIconDownloadRunnable.this.activity.isFinishing()) {
                    return;
                }
                // no new downloads from this reload: a failed icon is fetched again next time
                PluginIconDownloadRunnable.this.activity.loadLebaItems(false);
                if (PluginIconDownloadRunnable.this.activity.lebaAdapter != null) {
                    PluginIconDownloadRunnable.this.activity.lebaAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Close failures are swallowed, so a failing close of the input cannot keep the output from
     * closing or the part file from being deleted.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
