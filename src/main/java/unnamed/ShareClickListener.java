/*
 * Builds a plain-text share intent from string resources and lets the user pick the app.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.QQSettingActivity;

/**
 * The share row of QQSettingActivity: a text recommending the program, sent through the app the
 * user picks.
 */
public class ShareClickListener implements View.OnClickListener {

    private final QQSettingActivity activity;

    public ShareClickListener(QQSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        // text/plain limits the chooser to apps that accept plain text.
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.setting_share_text));
        // createChooser shows the app list every time, even if the user has set a default for
        // sending.
        this.activity.startActivity(Intent.createChooser(send, this.activity.getString(R.string.setting_share_title)));
    }
}
