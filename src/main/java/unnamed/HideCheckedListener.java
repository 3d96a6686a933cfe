/*
 * On every change it stores the hide switch under its setting key. Only for a signed-in account
 * whose status actually changes does it update app.profileStatus, store the per-uin status and
 * queue sendPushRegister through the app. Both writes go through one editor, which is committed at
 * the end.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.QQSettingActivity;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * The hide switch of QQSettingActivity: on, the account is invisible to its friends (status 41),
 * off it is online (status 11). The status is kept for the account ("getProfileStatus" + uin, as
 * the online-state dialog keeps it) and registered with the server at once.
 */
public class HideCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final QQSettingActivity activity;
    private final SharedPreferences preferences;

    public HideCheckedListener(QQSettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(this.activity.getString(R.string.setting_msg_hide_key), isChecked);
        final QQAppInterface app = this.activity.app;
        long status = isChecked ? 41L : 11L;
        // An unchanged status skips the push registration; e.g. turning the switch on when
        // profileStatus is already 41 sends nothing.
        if ((app.getCurrentAccount() != null) && (status != app.profileStatus)) {
            app.profileStatus = status;
            editor.putLong("getProfileStatus" + app.getCurrentUin(), status);
            // Registration is handed to app.execute rather than run inside this callback.
            app.execute(new Runnable() {
                public void run() {
                    app.sendPushRegister();
                }
            });
        }
        editor.commit();
    }
}
