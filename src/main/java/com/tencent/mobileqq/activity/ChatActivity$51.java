/*
 * A background thread that, until the chat screen finishes, turns the activity's
 * refreshMessageFlag into UI-thread refresh work and raises a notification for the last incoming
 * message. While resumed it waits up to 1.5 seconds on refreshLock unless the flag is already 2 or
 * more, then consumes the flag and incomingMessage; while paused it blocks on refreshLock until
 * another thread notifies it.
 */
package com.tencent.mobileqq.activity;

import android.content.Intent;

import com.tencent.mobileqq.app.QQMessageFacade$Message;

class ChatActivity$51 extends Thread {
	final ChatActivity activity;

	ChatActivity$51(ChatActivity paramChatActivity, String str) {
		super(str);
		activity = paramChatActivity;
	}

	Runnable waitRunnable = new ChatActivity$51$3(this);

	public void run() {
		while (!activity.isFinishing()) {
			if (activity.isResume()) {
				if (activity.refreshMessageFlag < 2) {
					try {
						synchronized (activity.refreshLock) {
							activity.refreshLock.wait(1500L);
						}
					} catch (InterruptedException localInterruptedException) {
					}
				}
				if (activity.refreshMessageFlag != 0) {
					boolean bool1 = activity.refreshMessageFlag == 3;
					boolean bool2 = activity.refreshMessageFlag == 4;
					boolean bool3 = activity.refreshMessageFlag == 5;
					// The flag is cleared before the UI work is posted, so a flag set again
					// meanwhile is kept for the next pass; the values 3, 4 and 5 become the three
					// booleans.
					activity.refreshMessageFlag = 0;
					activity.runOnUiThread(new ChatActivity$51$1(this,
							bool1, bool2, bool3));
				}
				notifyUnreadMessage(activity.incomingMessage);
				activity.incomingMessage = null;
			} else {
				synchronized (activity.refreshLock) {
					try {
						activity.refreshLock.wait();
					} catch (InterruptedException localInterruptedException) {
						localInterruptedException.printStackTrace();
					}
				}
			}
		}
	}

	private void notifyUnreadMessage(QQMessageFacade$Message paramMessage) {
		if ((paramMessage == null) || (paramMessage.isread)
				|| (paramMessage.isSendFromLocal())
				|| (activity.app.isMessageIgnored(paramMessage)))
			return;
		final Intent localIntent = activity.app.createNotificationIntent(activity, paramMessage,
				false);
		activity.runOnUiThread(new ChatActivity$51$2(this, paramMessage,
				localIntent));
	}
}
