/*
 * Writes the switch's new state to the given preferences on every change, under a key that is read
 * from the activity's string resources.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.tencent.qq.kddi.activity.AssistantSettingActivity;

/**
 * An option of AssistantSettingActivity, stored in the default preferences: voice messages play by themselves when they come in.
 */
public class AutoPlayCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final AssistantSettingActivity activity;
    private final SharedPreferences preferences;

    public AutoPlayCheckListener(AssistantSettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously, so the value is stored before the handler returns. The key
        // is the resource's text, so changing that text moves the setting to a new key.
        this.preferences.edit().putBoolean(this.activity.getString(2131361990), isChecked).commit();
    }
}
