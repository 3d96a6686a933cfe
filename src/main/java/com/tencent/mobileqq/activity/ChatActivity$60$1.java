/*
 * Confirm-button listener for the sent secret-file dialog: it asks the activity to refresh the
 * secret file for the friend uin and message id of the holder given at construction.
 */
package com.tencent.mobileqq.activity;

import android.content.DialogInterface;

class ChatActivity$60$1 implements DialogInterface.OnClickListener {
	final ChatActivity$60 outer;

	ChatActivity$60$1(ChatActivity$60 paramAnonymous60,
			ChatAdapter$ViewHolder paramViewHolder) {
		outer = paramAnonymous60;
		this.holder = paramViewHolder;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// 阅后即焚刷新按钮
		outer.activity.refreshSecretFile(holder.friendUin, holder.msgId);
	}

	final ChatAdapter$ViewHolder holder;
}
