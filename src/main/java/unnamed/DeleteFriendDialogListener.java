/*
 * Confirms friend deletion from a dialog on the chat settings screen. With a network available it
 * sends the delete request, notifies the chat screen's handler with code 16711681 and the uin,
 * reports the click and finishes the activity. Without a network it only shows a toast and leaves
 * the screen open.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.tencent.mobileqq.activity.ChatActivity;
import com.tencent.mobileqq.activity.ChatSettingActivity;
import com.tencent.mobileqq.app.FriendListHandler;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * 删除好友对话框监听器
 * 
 */
public class DeleteFriendDialogListener implements DialogInterface.OnClickListener {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    /** 用户号码 */
    final String uin;

    public DeleteFriendDialogListener(ChatSettingActivity paramChatSettingActivity, String paramString) {
        this.activity = paramChatSettingActivity;
        this.uin = paramString;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (NetworkUtil.isNetworkAvailable(BaseApplication.getContext())) {
            ((FriendListHandler)this.activity.app.getBusinessHandler(1)).deleteFriend(uin, (byte) 2);
            Handler localHandler = this.activity.app.getHandler(ChatActivity.class);
            // When no chat handler is registered, the notice is skipped and deletion goes on.
            if (localHandler != null) {
                localHandler.sendMessage(localHandler.obtainMessage(16711681, uin));
            }
            ReportController.reportClickEvent(this.activity.app, "CliOper", "",
                    "", "AIO", "AIO_delete_frd", 0, 0, "", "", "", "");
            this.activity.finish();
            return;
        }
        ChatSettingActivity.showToast(activity, 2131561425, 1);
    }

}
