/*
 * Click listener that sends the current message by calling the activity's performSend.
 */
package com.tencent.mobileqq.activity;

import android.view.View;

class ChatActivity$54 implements View.OnClickListener {
	final ChatActivity activity;

	ChatActivity$54(ChatActivity c) {
		activity = c;
	}

	@Override
	public void onClick(View v) {
		activity.performSend();

	}
}
