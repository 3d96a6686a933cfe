/*
 * Handler for three message codes: it closes the chat when the uin in msg.obj is the open friend,
 * shows a toast, or reloads the chat; other codes are ignored.
 */
package com.tencent.mobileqq.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.widget.QQToast;

class ChatActivity$57 extends Handler {
	final ChatActivity activity;

	ChatActivity$57(ChatActivity c) {
		activity = c;
	}

	@Override
	public void handleMessage(Message msg) {
		if (16711681 == msg.what) {
			String id = (String) msg.obj;
			// A message naming another uin leaves this chat open.
			if (activity.curFriendUin.equals(id))
				activity.finish();
		} else if (16711683 == msg.what) {
			QQToast.makeText(activity,
					2131495731, 1).show(activity.getTitleBarHeight());
		} else if (16711685 == msg.what) {
			activity.reloadChat();
		}
	}
}
