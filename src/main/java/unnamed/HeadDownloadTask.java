/*
 * Runnable that fetches one avatar over HTTP with 30-second connect and read timeouts and buffers
 * the whole body in memory. It then writes the image to headFile and, when that is a different
 * file, to customFile as well. The version is stored in preferences under the uin only after both
 * writes succeed, so a failed download leaves the earlier version recorded. Whatever the outcome,
 * the handler is notified with the success flag and the uin.
 */
package unnamed;

import AvatarInfo.UserAvatarInfo;

import android.content.SharedPreferences;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.FriendListHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one head image to its file, remembers which version it is (the owner's timestamp for a
 * custom head, the system head id otherwise) and tells the friend list observers.
 */
public class HeadDownloadTask implements Runnable {

    private final FriendListHandler handler;
    private final UserAvatarInfo info;
    private final File headFile;
    private final SharedPreferences preferences;
    private final File customFile;

    public HeadDownloadTask(FriendListHandler handler, UserAvatarInfo info, File headFile, SharedPreferences preferences, File customFile) {
        this.handler = handler;
        this.info = info;
        this.headFile = headFile;
        this.preferences = preferences;
        this.customFile = customFile;
    }

    @Override
    public void run() {
        String uin = String.valueOf(this.info.uin);
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.info.downLoadUrl).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 leaves success false without throwing.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                byte[] image = out.toByteArray();
                write(this.headFile, image);
                // the plain head is kept as well, for the screens that show it
                if (!this.customFile.equals(this.headFile)) {
                    write(this.customFile, image);
                }
                // E.g. ifUserDefineAvatar 1 stores dwTimestamp; any other value stores
                // systemHeadID.
                long version = this.info.ifUserDefineAvatar == 1 ? this.info.dwTimestamp : this.info.systemHeadID;
                // Written last, so the stored version changes only once both files hold the new
                // image.
                this.preferences.edit().putLong(uin, version).commit();
                success = true;
            }
        } catch (Exception e) {
            // Any exception, including I/O errors from the file writes, is logged and leaves
            // success false.
            QLog.e("HeadDownload", "head of " + uin + ": " + e);
        } finally {
            // The connection is released on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs on both success and failure, so observers hear the outcome either way.
        this.handler.notifyUI(FriendListHandler.TYPE_GET_CUSTOM_HEAD, success, uin);
    }

    /**
     * Creates missing parent directories, then overwrites the file; the stream is closed even when
     * the write fails.
     */
    private static void write(File file, byte[] data) throws java.io.IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
