/*
 * Makes the whole pop-up row a tap target. toggle() goes through setChecked, so any checked-change
 * listener on the box fires just as it would for a direct tap.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.NotifyPushSettingActivity;

/**
 * The pop-up row of NotifyPushSettingActivity: a tap anywhere on the row toggles its box.
 */
public class DetailClickListener implements View.OnClickListener {

    private final NotifyPushSettingActivity activity;

    public DetailClickListener(NotifyPushSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.mPopupCheckBox.toggle();
    }
}
