/*
 * Positive-button handler of the apply confirmation dialog; it forwards the grid, clicked cell and
 * position captured at construction to ChatBackgroundSettingActivity.applyBgItem.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.mobileqq.activity.ChatBackgroundSettingActivity;

public class ChatBgConfirmListener implements DialogInterface.OnClickListener{

	final ChatBackgroundSettingActivity activity;
	final AdapterView adapterView;
	final View view;
	/**
	 * Adapter position of the chosen background, passed on unchanged.
	 */
	final int position;

	public ChatBgConfirmListener(ChatBackgroundSettingActivity activity, AdapterView adapterView, View view, int position){
		this.activity = activity;
		this.adapterView = adapterView;
		this.view = view;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 确定应用
        ChatBackgroundSettingActivity.applyBgItem(activity,adapterView, view, position);
		
	}

}
