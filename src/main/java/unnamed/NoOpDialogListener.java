/*
 * Dialog button listener whose click does nothing; the activity it holds is never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.activity.ChatSettingActivity;

/**
 * 无操作对话框监听器
 * 
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    public NoOpDialogListener(ChatSettingActivity paramChatSettingActivity) {
        this.activity = paramChatSettingActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // 不执行任何操作
    }

}
