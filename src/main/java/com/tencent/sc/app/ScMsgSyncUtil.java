/*
 * Publishes the module's unread counts to the rest of the device. Message changes go out as a
 * content change on Profile.INFO_CONTENT_URI, so observers re-query. Feed notice counts go out as
 * a broadcast limited to this package, carrying the uin and the count. Both do nothing before the
 * app context exists.
 */
package com.tencent.sc.app;

import android.content.Context;
import android.content.Intent;

import com.tencent.sc.content.Profile;
import com.tencent.sc.data.AccountInfo;

/**
 * Tells the rest of the device what the sc module counts for the account: the unread messages
 * (observers of the profile provider's info, which carries the count) and the unread notices of
 * the feeds (the main program's badge, broadcast "com.tencent.sc.syncUnreadMessage.kddi").
 */
public class ScMsgSyncUtil {

	public static final String ACTION_SYNC_UNREAD = "com.tencent.sc.syncUnreadMessage.kddi";

	/** The unread messages changed: the profile info changed with them. */
	public static void sycQQUnreadNum() {
		Context context = ScAppInterface.getAppContext();
		if (context != null) {
			context.getContentResolver().notifyChange(Profile.INFO_CONTENT_URI, null);
		}
	}

	/** The count of unread notices of the feeds is now count. */
	public static void sycQzoneUnreadNum(int count) {
		Context context = ScAppInterface.getAppContext();
		// Without an account there is no uin to attach, so nothing is sent.
		if (context == null || AccountInfo.uin == null) {
			return;
		}
		Intent intent = new Intent(ACTION_SYNC_UNREAD);
		// setPackage limits delivery to receivers inside this same package.
		intent.setPackage(context.getPackageName());
		intent.putExtra("uin", AccountInfo.uin);
		intent.putExtra("remindCount", count);
		context.sendBroadcast(intent);
	}
}
