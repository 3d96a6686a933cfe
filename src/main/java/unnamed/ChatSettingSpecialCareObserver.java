/*
 * Refreshes the special care section of the chat settings screen when result code 2, 3 or 4
 * arrives; null results and other codes are ignored.
 */
package unnamed;

import com.tencent.mobileqq.activity.ChatSettingActivity;
import com.tencent.mobileqq.app.QvipSpecialCareObserver;

/**
 * 特别的关怀观察者
 * 
 */
public class ChatSettingSpecialCareObserver extends QvipSpecialCareObserver {

    /** 聊天设定活动 */
    final ChatSettingActivity activity;

    public ChatSettingSpecialCareObserver(ChatSettingActivity paramChatSettingActivity) {
        this.activity = paramChatSettingActivity;
    }

    @Override
    public void onSpecialCareResult(Object paramObject) {
        if (paramObject != null) {
            // The result must be an Integer; any other type fails this cast.
            Integer localInteger = (Integer)paramObject;
            switch (localInteger.intValue()) {
            case 2:
            case 3:
            case 4:
                ChatSettingActivity.refreshSpecialCare(activity);
                break;
            default:
                break;
            }
        }
    }

}
