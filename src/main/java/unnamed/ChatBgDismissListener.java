package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.ChatBackgroundSettingActivity;

/**
  * 说明: 取消应用聊天背景监听器
  */
public class ChatBgDismissListener implements DialogInterface.OnClickListener{

	final ChatBackgroundSettingActivity activity;
	final AdapterView adapterView;

	public ChatBgDismissListener(ChatBackgroundSettingActivity activity, AdapterView adapterView){
		this.activity = activity;
		this.adapterView = adapterView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// selectedIndex is a child index of the adapter view. If it is -1 or scrolled out of
		// range, getChildAt returns null and there is no check mark to restore.
		View v = adapterView.getChildAt(activity.selectedIndex);
        View checked = v == null ? null : v.findViewById(R.id.checked);
        if (checked != null) {
            checked.setVisibility(View.VISIBLE);
        }
        // Cancelling only restores the previous check mark. Nothing is applied.
        dialog.dismiss();
	}
	
}
