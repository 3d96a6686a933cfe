/*
 * Registers one QCBroadcastReceiverKDDI for app notification actions, message-service account
 * events and storage media events, and unregisters it again. Both steps run under a static lock
 * and a flag, so repeated or concurrent calls register at most once.
 */
package com.tencent.sc.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qphone.base.util.QLog;

public class ScBroadCastMgr {
	private static Object lock = new Object();
	static IntentFilter msfFilter = new IntentFilter();
	static IntentFilter filter = new IntentFilter();
	static IntentFilter sdCardFilter = new IntentFilter();
	private static boolean isRegistered = false;
	static QCBroadcastReceiverKDDI mReceiver = null;

	static {

		filter.addAction(Intent.ACTION_BOOT_COMPLETED);
		filter.addAction("tencent.notify.cache.dirty");
		filter.addAction("tencent.notify.activity.stopped");
		filter.addAction("tencent.notify.user.delete");
		filter.addAction("tencent.notify.qzoneoperator.message.received");
		filter.addAction("tencent.notify.send.video.request");
		filter.addAction("tencent.notify.sync.unread.message");

		sdCardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		sdCardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sdCardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		sdCardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media intents carry a file: URI, and a filter with no data scheme would not match
		// intents that have data.
		sdCardFilter.addDataScheme("file");

		msfFilter.addAction("com.tencent.msf.intent.login");
		msfFilter.addAction("com.tencent.msf.intent.main_user.changed");
		msfFilter.addAction("com.tencent.msf.intent.user.del");
		msfFilter.addAction("com.tencent.msf.intent.user.relogin");

	}

	public static void onCreate(Context context) {

		synchronized (lock) {
			QLog.d("QCBroadcastReceiver", "register qcbroadcast recevier");
			if (!isRegistered) {
				mReceiver = new QCBroadcastReceiverKDDI();
				// The same receiver object is registered three times; the single
				// unregisterReceiver call in onDestory removes all three.
				context.registerReceiver(mReceiver, filter);
				context.registerReceiver(mReceiver, msfFilter);
				context.registerReceiver(mReceiver, sdCardFilter);
				isRegistered = true;
			}
		}
	}

	public static void onDestory(Context context) {
		synchronized (lock) {
			QLog.d("QCBroadcastReceiver", "unregister qcbroadcast recevier");
			if (isRegistered) {
				try {
					context.unregisterReceiver(mReceiver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				isRegistered = false;
			}
		}
	}

}
