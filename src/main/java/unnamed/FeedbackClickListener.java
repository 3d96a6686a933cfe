/*
 * Opens the feedback page by sending an ACTION_VIEW intent for the link after
 * QQBrowserActivity.resolveUrl has rewritten it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qq.kddi.activity.QQBrowserActivity;
import com.tencent.qq.kddi.activity.QQSettingActivity;

/**
 * A web row of QQSettingActivity: the feedback page, opened in the browser. The screen's
 * startActivityForResult adds the session id to the link; a placeholder host goes where the
 * browser host setting points (QQBrowserActivity.resolveUrl).
 */
public class FeedbackClickListener implements View.OnClickListener {

    public static final String FEEDBACK_URL = "http://feedback.example/mobile/feedback.jsp?from=setting";

    private final QQSettingActivity activity;

    public FeedbackClickListener(QQSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // startActivity is used here, and the handler of ACTION_VIEW for the link is left to the
        // system's intent resolution; the link is resolved again on every tap.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QQBrowserActivity.resolveUrl(FEEDBACK_URL))));
    }
}
