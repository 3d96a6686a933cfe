/*
 * Button listener for the sent secret-file dialog that takes no action of its own when clicked.
 */
package com.tencent.mobileqq.activity;

import android.content.DialogInterface;

class ChatActivity$60$2 implements DialogInterface.OnClickListener {
	final ChatActivity$60 outer;

	ChatActivity$60$2(ChatActivity$60 paramAnonymous60) {
		outer = paramAnonymous60;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
