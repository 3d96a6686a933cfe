/*
 * Passes the click straight to BaseSystemActivity.showOptionsDialog; the listener keeps no state
 * beyond the activity.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.BaseSystemActivity;

/**
 * The title bar's right button of a system message list: it opens the options dialog.
 */
public class RightButtonClickListener implements View.OnClickListener {

    private final BaseSystemActivity activity;

    public RightButtonClickListener(BaseSystemActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.showOptionsDialog();
    }
}
