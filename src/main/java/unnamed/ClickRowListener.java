/*
 * Tapping the row toggles mShowDetailCheckBox. toggle goes through setChecked, so any
 * checked-change listener on the box runs as it would for a direct tap.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.NotifyPushSettingActivity;

/**
 * The show-detail row of NotifyPushSettingActivity: a tap anywhere on the row toggles its box.
 */
public class ClickRowListener implements View.OnClickListener {

    private final NotifyPushSettingActivity activity;

    public ClickRowListener(NotifyPushSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.mShowDetailCheckBox.toggle();
    }
}
