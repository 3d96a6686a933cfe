/*
 * Writes each toggle straight to the given preferences under a per-account key. The key is a
 * string resource followed by the screen's current uin, so every account keeps its own value.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.tencent.qq.kddi.activity.NotifyPushSettingActivity;

/**
 * A push option of NotifyPushSettingActivity, stored per account (key + uin) in the default
 * preferences: vibration for a pushed message. The screen broadcasts the change when it leaves the front.
 */
public class VibrateCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final NotifyPushSettingActivity activity;
    private final SharedPreferences preferences;

    public VibrateCheckListener(NotifyPushSettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously. For example, uin 12345 stores the value under the resource
        // text plus "12345"; nothing is broadcast from here.
        this.preferences.edit().putBoolean(this.activity.getString(2131362328) + this.activity.currentUin, isChecked).commit();
    }
}
