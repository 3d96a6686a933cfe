/*
 * Receives the result of loading the special sound config for the chat settings screen. On success
 * it looks up the sound name for the current uin's sound key and shows it as the item's right
 * text; on failure it logs when color logging is on and blanks that text. The finally block
 * dismisses the loading indicator on every outcome, including an exception, which is printed and
 * not rethrown.
 */
package unnamed;

import com.tencent.mobileqq.activity.ChatSettingActivity;
import com.tencent.mobileqq.activity.specialcare.QvipSpecialSoundManager;
import com.tencent.qphone.base.util.QLog;

public class SpecialSoundCallback implements QvipSpecialSoundManager.CallBack {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    public SpecialSoundCallback(ChatSettingActivity paramChatSettingActivity) {
        this.activity = paramChatSettingActivity;
    }

    @Override
    public void onConfigLoaded(boolean paramBoolean) {
        try {
            if (paramBoolean) {
                String str = this.activity.soundManager.getSoundName(
                        this.activity.specialSound.getSoundKey(ChatSettingActivity.getCurrentUin(activity)));
                ChatSettingActivity.getSpecialSoundItem(activity).setRightText(str);
            } else {
                if (QLog.isColorLevel()) {
                    QLog.i(ChatSettingActivity.getLogTag(activity), 2, "loadSpecialSoundConfig fail.");
                }
                ChatSettingActivity.getSpecialSoundItem(activity).setRightText("");
            }
        } catch(Exception localException) {
            localException.printStackTrace();
        } finally {
            ChatSettingActivity.dismissLoading(activity);
        }
    }

}
