/*
 * Opens the activity's helpUrl with an ACTION_VIEW intent. If no app can handle it, the
 * ActivityNotFoundException is logged and the tap has no effect.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.AddFriendActivity;

/**
 * The header icon of AddFriendActivity: opens the help page of the screen's mode (helpUrl) in the
 * browser.
 */
public class HeaderIconClickListener implements View.OnClickListener {

    private final AddFriendActivity activity;

    public HeaderIconClickListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // helpUrl is read at click time, so it reflects the mode the screen is in at that
            // moment.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.helpUrl)));
        } catch (ActivityNotFoundException e) {
            QLog.v("AddFriendActivity", e.toString());
        }
    }
}
