/*
 * A click sends the fixed policy address through QQBrowserActivity.resolveUrl and opens the result
 * with a VIEW intent, using plain startActivity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qq.kddi.activity.QQBrowserActivity;
import com.tencent.qq.kddi.activity.QQSettingActivity;

/**
 * A web row of QQSettingActivity: the privacy policy, opened in the browser. The screen's
 * startActivityForResult adds the session id to the link; a placeholder host goes where the
 * browser host setting points (QQBrowserActivity.resolveUrl).
 */
public class PrivacyClickListener implements View.OnClickListener {

    public static final String PRIVACY_URL = "http://privacy.example/mobile/privacy.html?from=setting";

    private final QQSettingActivity activity;

    public PrivacyClickListener(QQSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The intent names no component, so the system picks whichever activity handles VIEW for
        // the resolved link.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QQBrowserActivity.resolveUrl(PRIVACY_URL))));
    }
}
