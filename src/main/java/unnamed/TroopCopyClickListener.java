/*
 * Copies the troop name and troop number to the clipboard, separated by a newline, after closing
 * any showing dialog of the troop settings screen.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.tencent.mobileqq.activity.ChatSettingForTroop;

/**
 * 群复制点击监听
 * 
 */
public class TroopCopyClickListener implements View.OnClickListener {

    /** 聊天群组设定活动 */
    final ChatSettingForTroop activity;

    public TroopCopyClickListener(ChatSettingForTroop paramChatSettingForTroop) {
        this.activity = paramChatSettingForTroop;
    }

    @Override
    @SuppressLint("ServiceCast")
    @TargetApi(11)
    public void onClick(View paramView) {
        if ((ChatSettingForTroop.getDialog(activity) != null)
                && (ChatSettingForTroop.getDialog(activity).isShowing())) {
            ChatSettingForTroop.getDialog(activity).dismiss();
        }
        // Below API 11 only the android.text ClipboardManager exists; from 11 the android.content
        // one is used, both from the "clipboard" service. The ServiceCast suppression covers
        // casting that service to these types.
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager localClipboardManager = (android.text.ClipboardManager)this.activity
                    .getSystemService("clipboard");
            // Example: name "Study" and number "12345" give "Study\n12345".
            localClipboardManager.setText(activity.troopInfo.troopName + "\n"
                    + activity.troopInfo.troopUin);
        } else {
            android.content.ClipboardManager localClipboardManager = (android.content.ClipboardManager)this.activity
                    .getSystemService("clipboard");
            localClipboardManager.setText(activity.troopInfo.troopName + "\n"
                    + activity.troopInfo.troopUin);
        }
    }

}
