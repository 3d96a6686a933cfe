/*
 * Stores the state of one settings checkbox as soon as it changes.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.tencent.qq.kddi.activity.AssistantSettingActivity;

/**
 * An option of AssistantSettingActivity, stored in the default preferences: pictures are received without asking on any network (ChatActivity reads it).
 */
public class NotifyCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final AssistantSettingActivity activity;
    private final SharedPreferences preferences;

    public NotifyCheckListener(AssistantSettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key is the text of a string resource and has no uin appended, so this setting is
        // shared by all accounts on the device. commit writes synchronously before returning.
        this.preferences.edit().putBoolean(this.activity.getString(2131361985), isChecked).commit();
    }
}
