/*
 * Proxy observer that redraws the chat list, with refreshList(false), on every update.
 */
package com.tencent.mobileqq.activity;

import com.tencent.mobileqq.app.proxy.ProxyObserver;

class ChatActivity$58 extends ProxyObserver {
	final ChatActivity activity;

	ChatActivity$58(ChatActivity c) {
		activity = c;
	}

	@Override
	public void onUpdate() {
		activity.refreshList(false);
	}
}
