/*
 * Opens the upgrade page from a settings row. The fixed address goes through
 * QQBrowserActivity.resolveUrl, and the result is sent as an implicit VIEW intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qq.kddi.activity.QQBrowserActivity;
import com.tencent.qq.kddi.activity.QQSettingActivity;

/**
 * A web row of QQSettingActivity: the page that checks for a newer version (the version is added as adtag), opened in the browser. The screen's
 * startActivityForResult adds the session id to the link; a placeholder host goes where the
 * browser host setting points (QQBrowserActivity.resolveUrl).
 */
public class UpdateClickListener implements View.OnClickListener {

    public static final String UPDATE_URL = "http://active.example/active/upgrade.jsp?from=setting";

    private final QQSettingActivity activity;

    public UpdateClickListener(QQSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The intent names no component and carries no extras, so the system picks the activity
        // that handles the link.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QQBrowserActivity.resolveUrl(UPDATE_URL))));
    }
}
