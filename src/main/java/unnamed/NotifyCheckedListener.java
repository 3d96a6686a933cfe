/*
 * Stores the message notification switch under the current account and applies it at once to the
 * running app.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.QQSettingActivity;

/**
 * The message notification switch of QQSettingActivity, kept per account (key + uin): off, new
 * messages show no notification (QQAppInterface.notificationSuppressed).
 */
public class NotifyCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final QQSettingActivity activity;
    private final SharedPreferences preferences;

    public NotifyCheckedListener(QQSettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key is the resource text followed by the uin; with uin 10001 it ends in "10001", so
        // each account keeps its own switch.
        this.preferences.edit().putBoolean(this.activity.getString(R.string.setting_msg_notify_key) + this.activity.currentUin, isChecked).commit();
        // The in-memory flag is the inverse of the switch and takes effect without rereading the
        // preferences.
        this.activity.app.notificationSuppressed = !isChecked;
    }
}
