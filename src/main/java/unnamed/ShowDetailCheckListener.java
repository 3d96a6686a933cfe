/*
 * Writes the switch's new state to preferences on every change, under a key built for the current
 * account.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.tencent.qq.kddi.activity.NotifyPushSettingActivity;

/**
 * A push option of NotifyPushSettingActivity, stored per account (key + uin) in the default
 * preferences: the details of a pushed message in its notification. The screen broadcasts the change when it leaves the front.
 */
public class ShowDetailCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final NotifyPushSettingActivity activity;
    private final SharedPreferences preferences;

    public ShowDetailCheckListener(NotifyPushSettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key is the text of a string resource followed by currentUin, so each account has its
        // own value; commit writes it before returning.
        this.preferences.edit().putBoolean(this.activity.getString(2131362327) + this.activity.currentUin, isChecked).commit();
    }
}
