/*
 * Ties the module to the service's logged-in main user. checkMainUser asks the service helper,
 * treats any failure or logged-out user as no account, and copies a different user into
 * AccountInfo. onAccountChanged builds on it: in order it opens the database, reloads the caches,
 * refreshes the feed service's uin, requests the profile and messages three screens.
 */
package com.tencent.sc.app;

import android.os.Handler;

import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.activity.MessageBoxActivity;
import com.tencent.sc.activity.TabQzoneActivity;
import com.tencent.sc.activity.TabRemindActivity;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.data.DataBase;
import com.tencent.sc.qzone.QZoneServiceImpl;

/**
 * The account of the sc module: the service's main user, as long as it is logged in. AccountInfo
 * holds it; the module's database, caches and requests follow it.
 */
public class ScAccountMgr {

	/** Set when the module asked the main program to sync its account ("mobileqq.kddi.service"). */
	public static boolean isSyncAccountRequestSent = false;

	/** Message to the screens: the account changed, load everything again. */
	public static final int MSG_ACCOUNT_CHANGED = 1236987228;

	/**
	 * Whether the service has a main user that is logged in. When it is another account than
	 * AccountInfo holds, AccountInfo takes it over.
	 */
	public static boolean checkMainUser() {
		SimpleAccount mainUser;
		try {
			// Any exception from the helper counts as no user, so callers simply skip their work.
			mainUser = MsfManager.get().getBaseServiceHelper().getMainUser();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (mainUser == null || !mainUser.isLogined()) {
			return false;
		}
		// A null AccountInfo.uin never equals the service's uin, so the first login always
		// initialises AccountInfo.
		if (!mainUser.getUin().equals(AccountInfo.uin)) {
			AccountInfo.initFromLogin(mainUser);
		}
		return true;
	}

	/**
	 * The service's accounts changed (a login, another main user): the module takes the main user,
	 * opens its database, loads its caches, asks for its profile and tells the screens.
	 */
	public static void onAccountChanged() {
		if (!checkMainUser()) {
			QLog.d("ScAccountMgr", "no logged in main user");
			return;
		}
		// The database is obtained and initialised before the cache load below queries it.
		DataBase.getInstance(ScAppInterface.getAppContext());
		DataBase.init();
		ScCacheMgr.initRecentMsgCache(AccountInfo.uin);
		QZoneServiceImpl.get().refreshUin();
		MsfManager.get().requestSimpleInfo(AccountInfo.uin);
		QLog.d("ScAccountMgr", "account is " + AccountInfo.uin);

		// The two tab screens get MSG_ACCOUNT_CHANGED, while the message box gets its own list
		// refresh request instead.
		Handler handler = ScAppInterface.getHandler(TabQzoneActivity.class);
		handler.sendEmptyMessage(MSG_ACCOUNT_CHANGED);
		handler = ScAppInterface.getHandler(TabRemindActivity.class);
		handler.sendEmptyMessage(MSG_ACCOUNT_CHANGED);
		handler = ScAppInterface.getHandler(MessageBoxActivity.class);
		handler.sendEmptyMessage(MessageBoxActivity.MSG_REFRESH_LIST_REQ);
	}
}
