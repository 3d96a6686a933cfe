/*
 * Saves the message sound switch per account. When the switch turns off, it also stops the
 * application's shared MediaPlayer if that player is playing at that moment.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.CompoundButton;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.QQSettingActivity;

/**
 * The message sound switch of QQSettingActivity, kept per account (key + uin; the key
 * MessageHandler.receivedMsgNotification reads before it plays a sound). Turned off, a sound still
 * playing stops.
 */
public class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final QQSettingActivity activity;
    private final SharedPreferences preferences;

    public SoundCheckedListener(QQSettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is saved before the player check, so the stored setting changes whether or not
        // a sound is playing.
        this.preferences.edit().putBoolean(this.activity.getString(R.string.setting_msg_ringtone_key) + this.activity.currentUin, isChecked).commit();
        if (!isChecked) {
            // The player lives on the application object and may be null; isPlaying is checked
            // first, so stop is only called on a player that is running.
            MediaPlayer player = ((BaseApplicationImpl) this.activity.getApplication()).player;
            if ((player != null) && (player.isPlaying())) {
                player.stop();
            }
        }
    }
}
