/*
 * Writes the box's new state under a key made of a string resource followed by the current uin, so
 * each account keeps its own value; every toggle is written at once.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.tencent.qq.kddi.activity.NotifyPushSettingActivity;

/**
 * A push option of NotifyPushSettingActivity, stored per account (key + uin) in the default
 * preferences: a pushed message pops up. The screen broadcasts the change when it leaves the front.
 */
public class PopupCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final NotifyPushSettingActivity activity;
    private final SharedPreferences preferences;

    public PopupCheckListener(NotifyPushSettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit() writes before it returns, so a later read of these preferences by the screen
        // already sees the new value; e.g. uin 10001 gives the key resource text + "10001".
        this.preferences.edit().putBoolean(this.activity.getString(2131362326) + this.activity.currentUin, isChecked).commit();
    }
}
