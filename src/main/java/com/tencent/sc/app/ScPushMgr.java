/*
 * Tracks which notify pushes this module has started, keyed by type and uin, and starts or stops
 * them as the main program comes and goes or its settings change. registerNotifyPush always calls
 * startNotifyPush and records the pair. unRegisterNotifyPush calls clearNotifyPush only for
 * recorded pairs, so stopping a push that was never started does nothing. onStatusChange is driven
 * by the receiver that RegisterNotifyPushstatusChange installs once. It decides message pushes
 * from the running state, the account-sync flag and the notify setting.
 */
package com.tencent.sc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.data.AccountInfo;

import java.util.HashSet;

/**
 * The notify pushes of the sc module (MsfManager.startNotifyPush): type 0 the messages of the
 * account, type 1 its feed notices. The messages are only wanted while the main program does not
 * run (it gets them itself); RegisterNotifyPushstatusChange follows the main program's broadcasts
 * ("tencent.notify.activity.actived", "...destroyed", "...setting", sent to the holders of the
 * push-notify permission).
 */
public class ScPushMgr {

	public static final int TYPE_MSG = 0;
	public static final int TYPE_QZONE = 1;

	public static final String ACTION_ACTIVED = "tencent.notify.activity.actived";
	public static final String ACTION_DESTROYED = "tencent.notify.activity.destroyed";
	public static final String ACTION_SETTING = "tencent.notify.activity.setting";

	/**
	 * False until setbRegisterMsgPush sets it; the destroyed and setting events start message
	 * pushes only while it is true.
	 */
	private static boolean bRegisterMsgPush = false;

	/** The registered pushes: type + "|" + uin. */
	private static final HashSet registered = new HashSet();

	private static BroadcastReceiver statusReceiver;

	/** Whether the module may take the account's message pushes (its account was synced). */
	public static void setbRegisterMsgPush(boolean b) {
		bRegisterMsgPush = b;
	}

	public static boolean isRegisterMsgPush() {
		return bRegisterMsgPush;
	}

	public static void registerNotifyPush(int type, String uin) {
		if (uin == null) {
			return;
		}
		// Started again even when the pair is already recorded; the set still keeps a single
		// entry.
		MsfManager.get().startNotifyPush(type, uin);
		synchronized (registered) {
			registered.add(type + "|" + uin);
		}
	}

	public static void unRegisterNotifyPush(int type, String uin) {
		if (uin == null) {
			return;
		}
		boolean was;
		synchronized (registered) {
			// Removal and the check happen in one step under the lock, so concurrent unregisters
			// clear the push only once.
			was = registered.remove(type + "|" + uin);
		}
		if (was) {
			MsfManager.get().clearNotifyPush(type, uin);
		}
	}

	public static void unRegisterAllNotifyPush(String uin) {
		unRegisterNotifyPush(TYPE_MSG, uin);
		unRegisterNotifyPush(TYPE_QZONE, uin);
	}

	/** Follows the main program: running, gone, settings changed. */
	public static synchronized void RegisterNotifyPushstatusChange() {
		// The receiver is installed at most once; later calls return immediately.
		if (statusReceiver != null) {
			return;
		}
		statusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onStatusChange(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ACTIVED);
		filter.addAction(ACTION_DESTROYED);
		filter.addAction(ACTION_SETTING);
		// Registered on the application context, so the receiver is not tied to any screen.
		ScAppInterface.getAppContext().registerReceiver(statusReceiver, filter);
	}

	static void onStatusChange(Intent intent) {
		String action = intent.getAction();
		String selfUin = intent.getStringExtra("selfuin");
		QLog.d("ScPushMgr", action + " " + selfUin);
		if (ACTION_ACTIVED.equals(action)) {
			// Without a selfuin the event cannot be tied to an account, so it is ignored.
			if (selfUin == null) {
				return;
			}
			// the main program runs with this account: it takes the messages itself
			ScAppStatusMgr.addRunningApp(ScAppStatusMgr.APP_NAMES[ScAppStatusMgr.APP_NAME_QQ_INDEX], selfUin);
			ScAppStatusMgr.isQQBackGround = false;
			// The main program is marked running for any account, but message pushes stop only
			// when it runs with the module's own account.
			if (selfUin.equals(AccountInfo.uin)) {
				unRegisterNotifyPush(TYPE_MSG, selfUin);
			}
		} else if (ACTION_DESTROYED.equals(action)) {
			ScAppStatusMgr.removeRunningApp(ScAppStatusMgr.APP_NAMES[ScAppStatusMgr.APP_NAME_QQ_INDEX]);
			// After the main program exits, message pushes resume only with a logged-in main user,
			// the sync flag set and message notifications on.
			if (ScAccountMgr.checkMainUser() && isRegisterMsgPush() && ScSettingUtil.iscanRegisterQQNotify()) {
				registerNotifyPush(TYPE_MSG, AccountInfo.uin);
			}
		} else if (ACTION_SETTING.equals(action)) {
			if (!ScAccountMgr.checkMainUser()) {
				return;
			}
			// Message pushes need the setting, the flag and the main program not running; if any
			// of these fails, they are stopped. Feed pushes follow only their own setting.
			if (ScSettingUtil.iscanRegisterQQNotify() && isRegisterMsgPush() && !ScAppStatusMgr.isQQRunning()) {
				registerNotifyPush(TYPE_MSG, AccountInfo.uin);
			} else {
				unRegisterNotifyPush(TYPE_MSG, AccountInfo.uin);
			}
			if (ScSettingUtil.iscanRegisterQZoneNotify()) {
				registerNotifyPush(TYPE_QZONE, AccountInfo.uin);
			} else {
				unRegisterNotifyPush(TYPE_QZONE, AccountInfo.uin);
			}
		}
	}
}
