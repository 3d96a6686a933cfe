/*
 * Click handler that selects the default background: it shows the check mark inside the clicked
 * view, sets the activity's picPath to the string "null" with selectedIndex -1, and calls
 * onPicPathChanged only when the path really changed.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.ChatBackgroundSettingActivity;
import com.tencent.qphone.base.util.QLog;

/**
  * 说明: 恢复默认聊天背景的点击监听
  */
public class ChatBgApplyListener implements View.OnClickListener{

	final ChatBackgroundSettingActivity activity;
	
	public ChatBgApplyListener(ChatBackgroundSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.clearSelection();
        String oldPicPath = activity.picPath;
        activity.picPath = "null";
        View checked = v.findViewById(R.id.checked);
        checked.setVisibility(View.VISIBLE);
        activity.selectedIndex = -1;
        if (oldPicPath == null || oldPicPath.trim().length() == 0) {
            oldPicPath = "null";
        }
        String newPicPath = activity.picPath;
        if (newPicPath == null || newPicPath.trim().length() == 0) {
            newPicPath = "null";
        }
        if (QLog.isColorLevel()){
        	QLog.d(ChatBackgroundSettingActivity.getLogTag(), 2, "oldPicPath is:" + oldPicPath + ",newPicPath is:" + newPicPath);
        }
        // Blank paths were normalised to "null" above, so this fires only when the old path was
        // non-blank and not "null"; an old value of "" becomes "null" and nothing happens.
        if (!oldPicPath.equals(newPicPath)) {
            String currentPicPath = ChatBackgroundSettingActivity.getCurrentPicPath(activity);
            // A blank current path also counts a background switch before the change is applied.
            if (currentPicPath == null || (currentPicPath != null && currentPicPath.trim().length() == 0)) {
                // 从用默认背景到其他时，增加的切换次数
                ChatBackgroundSettingActivity.increaseBgSwitchTimes(activity, ChatBackgroundSettingActivity.getCurrentBgItem(activity).getName());
            }
            activity.onPicPathChanged();
        }
	}

}
