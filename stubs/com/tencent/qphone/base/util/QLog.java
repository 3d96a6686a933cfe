// Stand-in for the maker's service SDK (not served by any registry): the log, written to android.util.Log.
package com.tencent.qphone.base.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to android.util.Log. With isLogToFile set, each line is also appended to the file
 * "qlog.txt" in the application's files folder. The one-argument forms log under the tag "QLog".
 */
public class QLog {

    private static final String DEFAULT_TAG = "QLog";
    private static final String LOG_FILE = "qlog.txt";

    public static boolean isLogToFile = false;

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
        toFile("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        toFile("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        toFile("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        toFile("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        toFile("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
        toFile("E", tag, msg + " " + Log.getStackTraceString(t));
    }

    /** The forms with a level log the same. */
    public static void d(String tag, int level, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, int level, String msg) {
        e(tag, msg);
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    private static synchronized void toFile(String level, String tag, String msg) {
        if (!isLogToFile) {
            return;
        }
        Context context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(DEFAULT_TAG, "log file: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
