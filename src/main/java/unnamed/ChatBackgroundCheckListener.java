/*
 * Stores the switch's state on every change, under a key made of a resource string followed by the
 * current uin, so each account keeps its own value.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.tencent.qq.kddi.activity.AssistantSettingActivity;

/**
 * An option of AssistantSettingActivity, stored in the default preferences: one chat background for every chat, kept per account (key + uin).
 */
public class ChatBackgroundCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final AssistantSettingActivity activity;
    private final SharedPreferences preferences;

    public ChatBackgroundCheckListener(AssistantSettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For uin 12345 the key is the resource text followed by "12345"; commit writes the value
        // at once.
        this.preferences.edit().putBoolean(this.activity.getString(2131361992) + this.activity.currentUin, isChecked).commit();
    }
}
