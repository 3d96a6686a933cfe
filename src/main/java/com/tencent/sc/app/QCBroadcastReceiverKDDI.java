/*
 * Dispatches the module's broadcasts by action. Boot starts the service when a logged-in main user
 * exists, and account events reload the account. User deletion stops pushes and notifications for
 * the current account only. Sync and cache notices rebuild the conversation cache and forward the
 * unread count, and storage-card changes drop the in-memory images. Every branch runs after
 * getScAppInterface, so the module's runtime exists before any manager is used.
 */
package com.tencent.sc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.qzone.QZoneServiceImpl;

/**
 * The broadcasts the sc module follows (ScBroadCastMgr registers it; the manifest declares it for
 * the boot): the boot, the accounts of the service (login, main user changed, relogin, removed),
 * the main program's notices (cache dirty, stopped, user deleted, feed operator message, video
 * request, unread messages synced) and the storage card.
 */
public class QCBroadcastReceiverKDDI extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		QLog.d("QCBroadcastReceiver", "receive " + action);
		// A broadcast without an action cannot match any branch, so it is dropped before the
		// runtime is touched.
		if (action == null) {
			return;
		}
		// the sc runtime this receiver runs in (made here when the sc side shares the main process)
		((BaseApplicationImpl) context.getApplicationContext()).getScAppInterface();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// checkMainUser also switches AccountInfo to the service's main user when they differ,
			// so the service starts for the right account.
			if (ScAccountMgr.checkMainUser()) {
				ScAppInterface.runQCService(true);
			}
		} else if (MsfManager.INTENT_LOGIN.equals(action) || MsfManager.INTENT_MAIN_USER_CHANGED.equals(action)
				|| MsfManager.INTENT_USER_RELOGIN.equals(action)) {
			ScAccountMgr.onAccountChanged();
		} else if (MsfManager.INTENT_USER_DEL.equals(action) || "tencent.notify.user.delete".equals(action)) {
			String uin = intent.getStringExtra("uin");
			// Deleting a different account leaves this one's pushes and notifications alone; a
			// null uin matches nothing.
			if (uin != null && uin.equals(AccountInfo.uin)) {
				ScPushMgr.unRegisterAllNotifyPush(uin);
				MsgNotifacation.getInstance().clearNotification();
				MsgNotifacation.cancelNotifacition(context, MsgNotifacation.NOTIFY_ID_QZONE);
			}
		} else if ("tencent.notify.cache.dirty".equals(action)) {
			// the main program changed the conversations (read them)
			ScCacheMgr.initRecentMsgCache(AccountInfo.uin);
			// Called with no unread count, unlike the sync branch below, which forwards
			// "unreadmsg" together with whether that extra was present.
			ScAppInterface.sycQQUnreadNum(AccountInfo.uin, false, false, 0);
		} else if ("tencent.notify.sync.unread.message".equals(action)) {
			ScCacheMgr.initRecentMsgCache(AccountInfo.uin);
			// hasExtra tells a missing count apart from a real 0, since getIntExtra returns the
			// default 0 in both cases.
			ScAppInterface.sycQQUnreadNum(intent.getStringExtra("uin"), true,
					intent.hasExtra("unreadmsg"), intent.getIntExtra("unreadmsg", 0));
		} else if ("tencent.notify.activity.stopped".equals(action)) {
			ScAppStatusMgr.isQQBackGround = true;
		} else if ("tencent.notify.qzoneoperator.message.received".equals(action)) {
			// The feed list is requested only when a logged-in main user exists; the video branch
			// below follows the same rule.
			if (ScAccountMgr.checkMainUser()) {
				QZoneServiceImpl.get().getFeedList();
			}
		} else if ("tencent.notify.send.video.request".equals(action)) {
			if (ScAccountMgr.checkMainUser()) {
				MsfManager.getMessage(true);
			}
		} else if (Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action)
				|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			// the images kept in memory may come from files that are gone or back
			ResProvider.cleanCache();
		}
	}
}
