/*
 * Dialog button listener that takes no action on click.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.activity.ChatBubbleSettingActivity;

public class ChatBubbleNoopDialogListener implements DialogInterface.OnClickListener{

	final ChatBubbleSettingActivity activity;

	public ChatBubbleNoopDialogListener(ChatBubbleSettingActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Any effect of the click comes only from the dialog itself.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
