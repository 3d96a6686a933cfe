/*
 * Button listener for the retry-download dialog that takes no action of its own when clicked.
 */
package com.tencent.mobileqq.activity;

import android.content.DialogInterface;

class ChatActivity$60$4 implements DialogInterface.OnClickListener {
	final ChatActivity$60 outer;

	ChatActivity$60$4(ChatActivity$60 paramAnonymous60) {
		outer = paramAnonymous60;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
