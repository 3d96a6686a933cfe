/*
 * Holds process-wide UI and app status in static fields, plus a Properties table that maps
 * APP_NAMES strings to the uin running each app and is mirrored to the private file runningApp.
 * loadRunningAppInfo must run first, as ScAppInterface.onCreate does, because addRunningApp uses
 * the table without a null check. Every add or remove rewrites the whole file. The widget,
 * notification and activity flags combine in isAbleToNotifyQQ and isExitProcess to decide whether
 * to notify and whether the process may exit.
 */
package com.tencent.sc.app;

import android.content.SharedPreferences;

import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.data.AccountInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Set;

public class ScAppStatusMgr {

	public static final String APP_SAVE_FILENAME = "runningApp";
	public static final int APP_NAME_QQCENTER_INDEX = 0;
	public static final int APP_NAME_QQ_INDEX = 1;
	public static final int APP_NAME_QZONE_INDEX = 2;
	public static final int APP_NAME_MB_INDEX = 3;
	/**
	 * Indexed by the APP_NAME_*_INDEX constants above; these strings are the keys of runningApp.
	 */
	public static final String[] APP_NAMES = { "QQCENTER", "MOBILEQQ",
			"QZONE", "MICROBLOG" };
	public static Properties runningApp;

	public static boolean isActive = false; // 当前activity是否活跃
	public static boolean msgBoxIsBackGround = true; // 消息盒子是否在后台
	public static boolean isQQBackGround; // qq是否在后台
	public static boolean isBackGround = true; // 是否后台
	public static int tmpRemindFeedTimeStamp;// 临时提醒的时间戳
	public static boolean isFromShowCard = false;

	

	public static void updateRemindFeedTimeStamp() {
		// Persists tmpRemindFeedTimeStamp under the per-account key that
		// ScAppInterface.getQzoneUnread reads back.
		SharedPreferences.Editor sp = ScAppInterface.getPravitePreferences().edit();
		sp.putInt("myFeedTimeStamp" + AccountInfo.uin,
				tmpRemindFeedTimeStamp).commit();
	}

	/**
	 * @param appName
	 *            name of app on screen
	 * @return uin if app running,or return null
	 */
	public static String getRunningAppUin(String appName) {
		if (runningApp == null) {
			return null;
		}
		printRunningApp(runningApp);
		return runningApp.getProperty(appName);
	}



	/**
	 * @param appName
	 * name of app on screen
	 * 
	 */
	public static void removeRunningApp(String appName) {
		// Saving runs even when the table is null; saveRunningAppInfo then does nothing.
		if (runningApp != null)
			runningApp.remove(appName);
		saveRunningAppInfo();
		printRunningApp(runningApp);
	}

	// 保存到文件，每次有更新都要同步到文件
	public static void saveRunningAppInfo() {
		if (runningApp != null) {
			try {
				// Mode 0 (private) overwrites the file with the full current table; write errors
				// are only printed, so memory and file can diverge.
				FileOutputStream fileOutputStream = ScAppInterface
						.getAppContext().openFileOutput(APP_SAVE_FILENAME, 0);
				runningApp.save(fileOutputStream, "runningapp");
				printRunningApp(runningApp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void addRunningApp(String appName, String uin) {
		// uin must be non-null, since Properties, being a Hashtable, rejects null values.
		runningApp.put(appName, uin);
		saveRunningAppInfo();
		printRunningApp(runningApp);
	}

	public static void loadRunningAppInfo() {
		// init Properties and load from file
		if (runningApp == null)
			runningApp = new Properties();
		try {
			FileInputStream fileInputStream = ScAppInterface.getAppContext()
					.openFileInput(APP_SAVE_FILENAME);
			runningApp.load(fileInputStream);
			printRunningApp(runningApp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void printRunningApp(Properties properties) {
		if (properties != null) {
			QLog.d("ScAppStatusMgr", "print runningApp:");
			// The cast holds because keys only ever come from addRunningApp's String names or from
			// the loaded file.
			for (String key : (Set<String>) (Set) properties.keySet()) {
				QLog.d("ScAppStatusMgr", key + "\t"
						+ properties.getProperty(key));
			}
		}
	}

	
	public static boolean isQQRunning() {
		// True whenever a MOBILEQQ entry exists, whatever uin it holds.
		return getRunningAppUin(APP_NAMES[APP_NAME_QQ_INDEX]) != null ? true
				: false;
	}

	public static boolean isWidgetEnabled() {
		SharedPreferences sp = ScAppInterface.getPravitePreferences();
		SharedPreferences settingPreferences = ScAppInterface
				.getSettingPreferences();
		// Enabled if either the private sc_pref flag or the default settings flag is true;
		// setWidgetEnabled writes only the private one, so a true settings flag keeps this true.
		boolean isWidgetEnabled = sp
				.getBoolean("iswidgetEnable", false)
				|| settingPreferences.getBoolean("iswidgetEnable", false);
		return isWidgetEnabled;
	}

	public static void setWidgetEnabled(boolean isWidgetEnabled) {
		SharedPreferences.Editor sp = ScAppInterface.getPravitePreferences().edit();
		sp.putBoolean("iswidgetEnable", isWidgetEnabled).commit();
	}

	public static boolean isAbleToNotifyQQ() {
		QLog.d("ScAppStatusMgr", "isAbleToNotifyQQ : ScAppStatusMgr.isPubLishMood=" + ScAppStatusMgr.isFromShowCard + " ScAppStatusMgr.isQQRunning()=" + ScAppStatusMgr.isQQRunning() +" ScAppStatusMgr.isQQBackGround=" + ScAppStatusMgr.isQQBackGround);
		// All three must hold: not from show card, a MOBILEQQ entry in the table, and that app in
		// the background.
		return !isFromShowCard && isQQRunning() && isQQBackGround ? true : false;
	}
	/**
	 * 是否退出进程
	 */
	public static boolean isExitProcess() {
		QLog.d("ScAppStatusMgr", android.os.Process.myPid() + " activity  isActive = "
				+ isActive);
		// Checked in order: an active activity or an enabled widget keeps the process; with no
		// account uin it exits; otherwise it stays while either notification kind may still be
		// registered.
		if (isActive) {
			QLog.d("ScAppStatusMgr", "activity  isActive = " + isActive);
			return false;
		} else {
			if (ScAppStatusMgr.isWidgetEnabled()) {
				QLog.d("ScAppStatusMgr", "widget enabled isExitProcess() = "
						+ false);
				return false;
			} else {
				if (AccountInfo.uin == null) {
					QLog.d("ScAppStatusMgr",
							"accountinfo = null isExitProcess() = " + true);
					return true;
				} else {
					QLog.d("ScAppStatusMgr", "iscanRegisterQQNotify()= "
							+ ScSettingUtil.iscanRegisterQQNotify()
							+ " iscanRegisterQZoneNotify()= "
							+ ScSettingUtil.iscanRegisterQZoneNotify());

					// 都不接收推送，我们则退出
					if (ScSettingUtil.iscanRegisterQQNotify()
							|| ScSettingUtil.iscanRegisterQZoneNotify()) {
						return false;
					} else {
						return true;
					}
				}

			}
		}
	}

}
