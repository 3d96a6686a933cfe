/*
 * Reads the module's boolean settings from ScAppInterface.getSettingPreferences. Every key gets
 * AccountInfo.uin appended except head display, which all accounts share. Each getter returns its
 * default when the key is absent, so an account with no saved settings has notifications on and
 * syncing off.
 */
package com.tencent.sc.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.sc.data.AccountInfo;

/**
 * The settings the sc module follows, from the app's default preferences, per account where the
 * key ends in the uin. Notifications of messages follow the main program's notification popup
 * setting (string 2131362326 + uin, on by default).
 */
public class ScSettingUtil {

	/** Whether notifications of the feeds are wanted (on by default). */
	public static final String KEY_QZONE_NOTIFY = "sc_qzone_notify";

	/** Whether head images are shown (on by default). */
	public static final String KEY_READ_HEAD = "sc_read_head";

	/** Whether a mood is also set as the account's signature (off by default). */
	public static final String KEY_SYNC_QQ = "sc_sync_qq";

	/** Whether a mood is also posted to the microblog (off by default). */
	public static final String KEY_SYNC_MB = "sc_sync_mb";

	private static SharedPreferences prefs() {
		return ScAppInterface.getSettingPreferences();
	}

	public static boolean iscanRegisterQQNotify() {
		Context context = ScAppInterface.getAppContext();
		// The key prefix is the app string with that resource id, so it matches whatever key is
		// stored under that string; a null uin is appended as the text "null".
		return prefs().getBoolean(context.getString(2131362326) + AccountInfo.uin, true);
	}

	public static boolean iscanRegisterQZoneNotify() {
		return prefs().getBoolean(KEY_QZONE_NOTIFY + AccountInfo.uin, true);
	}

	public static boolean isReadHead() {
		return prefs().getBoolean(KEY_READ_HEAD, true);
	}

	public static boolean isSyncQQ() {
		return prefs().getBoolean(KEY_SYNC_QQ + AccountInfo.uin, false);
	}

	public static boolean isSycnMB() {
		return prefs().getBoolean(KEY_SYNC_MB + AccountInfo.uin, false);
	}
}
