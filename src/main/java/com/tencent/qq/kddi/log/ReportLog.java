/*
 * Static logger that always writes to QLog. In debug builds only, it also appends a timestamped
 * line to the report file, creating the file's folder first when it is missing.
 */
package com.tencent.qq.kddi.log;

import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.AppConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A log of notable events (video messages, locating) for problem reports: always to the log, and
 * in debug builds also appended to a file on the SD card.
 */
public class ReportLog {

    public static final String LOG_FILE = AppConstants.SDCARD_PATH + "log/report.log";

    /**
     * synchronized on the class so that lines written from different threads do not interleave in
     * the file.
     */
    public static synchronized void appendLog(String tag, String message) {
        QLog.d(tag, message);
        if (!AppSetting.isDebugVersion) {
            return;
        }
        File file = new File(LOG_FILE);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            // The file is opened in append mode and closed after every line. A write failure is
            // logged and never thrown to the caller.
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(time + " " + tag + " " + message + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            QLog.e("ReportLog", "write: " + e);
        }
    }
}
