/*
 * Shares the crash report as plain text. onClick reads the whole log through readReport, puts it
 * into an ACTION_SEND intent shown behind a chooser, and then closes the notice the same way the
 * cancel button does.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.NotificationActivity;
import com.tencent.qq.kddi.log.ReportLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * OK on the crash report dialog: the report log (ReportLog.LOG_FILE) is handed to an app the user
 * picks to send it; the notice closes and may come again.
 */
public class CrashReportOkListener implements View.OnClickListener {

    private final NotificationActivity activity;

    public CrashReportOkListener(NotificationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, readReport());
        // The chooser starts before finish(), so it opens from a live activity. The null title
        // leaves the chooser's default title.
        this.activity.startActivity(Intent.createChooser(send, null));
        // Clearing the instance and the shown flag lets a later crash show a fresh notice.
        NotificationActivity.instance = null;
        this.activity.app.setNotificationShown(false);
        this.activity.finish();
    }

    /** The report log's text; "" when there is none. */
    private static String readReport() {
        File file = new File(ReportLog.LOG_FILE);
        // A missing log gives an empty message instead of an error.
        if (!file.exists()) {
            return "";
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads 4 KB at a time until read returns no bytes, holding the whole file in
                // memory.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // Bytes are decoded as UTF-8 only once the file is complete, so a multi-byte
                // character split across two reads stays intact.
                return new String(out.toByteArray(), "utf-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read failure also gives an empty message, and the chooser still opens.
            return "";
        }
    }
}
