/*
 * Redraws the chat settings rich status when an icon finishes loading. It acts only if a status
 * view and status exist, the loaded icon id equals the status's icon id, a bitmap arrived and the
 * second code is 200; any other load is ignored.
 */
package unnamed;

import android.graphics.Bitmap;

import com.tencent.mobileqq.activity.ChatSettingActivity;
import com.tencent.mobileqq.richstatus.IIconListener;

/**
 * 图标监听
 * 
 */
public class ChatSettingIconListener implements IIconListener {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    public ChatSettingIconListener(ChatSettingActivity paramChatSettingActivity) {
        this.activity = paramChatSettingActivity;
    }

    @Override
    public void onIconLoaded(int paramInt1, int paramInt2, Bitmap paramBitmap) {
        if ((activity.statusView != null) && (activity.richStatus != null)) {
            int i = activity.richStatus.iconId;
            if (i == paramInt1) {
                if ((paramBitmap != null) && (paramInt2 == 200)) {
                    ChatSettingActivity.showRichStatus(activity, activity.richStatus, activity.statusView);
                }
            }
        }
    }

}
