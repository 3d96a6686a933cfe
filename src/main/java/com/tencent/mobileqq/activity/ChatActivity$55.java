/*
 * Runnable that calls the activity's performSend when it runs.
 */
package com.tencent.mobileqq.activity;

class ChatActivity$55 implements Runnable {
	final ChatActivity activity;

	ChatActivity$55(ChatActivity c) {
		activity = c;
	}

	@Override
	public void run() {
		activity.performSend();
	}
}
