/*
 * Posts one status-bar notification for an upgrade download, which moves through the states of
 * progress, paused, install prompt and failure. Every show method builds the entry one of two
 * ways: a custom RemoteViews layout on API level 10 and below, or a NotificationCompat builder
 * otherwise. Taps send a PAUSE or START broadcast, or open the downloaded APK with the
 * package-archive MIME type. A cached timestamp keeps the displayed time fixed across updates
 * until showFailure resets it. lastUpdateTime both throttles updateProgress and records whether
 * progress was posted, which cancelNotification checks before cancelling.
 */
package com.tencent.mobileqq.app.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.R;

import java.io.File;
import java.util.Date;

/**
 * 下载/安装升级文件Notification管理
 * 
 */
public class UpgradeDownloadNotificationManager {
	/** 在运行时通知时间限定为1000毫秒 */
	private static final int RUNNING_NOTIFICATION_TIME_PERIOD = 1000;
	
	/** 升级下载与安装的统一NotificationId */
	private static final int NOTIFICATION_ID = 9527;
	
	/** 是否使用自定义样式 */
	private static boolean sUseCustomStyle;
	
	/**
	 * The system notification service, the context used for builders and PendingIntents, and the
	 * package name the RemoteViews layout is inflated from.
	 */
	private NotificationManager notificationManager;
	private Context context;
	private String packageName;
	
	/** 是否已经准备好安装 */
	private boolean installReady;

	/**
	 * 上次更新的时间
	 * -1:代表尚未显示过notification
	 */
	private long lastUpdateTime = -1;
	
	/** Notification时间 */
	private long notifyTime;
	
	/**
	 * @param context notification对应的Context
	 */
	public UpgradeDownloadNotificationManager(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
		
		packageName = context.getPackageName();
		installReady = false;
		
		// Static flag shared by all instances but rewritten by every constructor; on API level 10
		// and below each show method uses the custom layout instead of NotificationCompat.
		sUseCustomStyle = (Build.VERSION.SDK_INT <= 10);
	}
	
	/**
	 * 开始显示下载通知
	 * @param text 显示的文字
	 * @param percentage 下载百分比
	 */
	@SuppressWarnings("deprecation")
	public void showProgress(String text, float percentage) {
		if (sUseCustomStyle) {
			Notification notification = new Notification(R.drawable.statusbar_icon,
					BaseApplicationImpl.getContext().getString(R.string.apkgo_downloading),
					getNotificationTime());
			// Ongoing and no-clear, so clear-all does not remove an active download entry.
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
	
			RemoteViews contentView = new RemoteViews(packageName, R.layout.upgrade_notification);
			contentView.setImageViewResource(R.id.icon, R.drawable.statusbar_icon);
			//下载中，显示scroll_bar和displays_scroll_bar，隐藏only_text
			contentView.setViewVisibility(R.id.scroll_bar, View.VISIBLE);
			contentView.setViewVisibility(R.id.displays_scroll_bar, View.VISIBLE);
			contentView.setViewVisibility(R.id.only_text, View.GONE);
			
			contentView.setTextViewText(R.id.status_text, text);
			//设置当前的通知时间
			contentView.setTextViewText(R.id.time, formatTime(notification));
			
			// percentage is a fraction in 0..1 scaled by toPercent, e.g. 0.456f becomes 45,
			// truncated rather than rounded; the same int drives both the bar (max 100) and the
			// "45%" label.
			int progress = toPercent(percentage);
			contentView.setProgressBar(R.id.scroll_bar, 100,
					progress, false);
			contentView.setTextViewText(R.id.displays_scroll_bar, progress
					+ "%");
			notification.contentView = contentView;
			
			// Tapping sends a PAUSE broadcast; request code 0 with FLAG_UPDATE_CURRENT reuses one
			// PendingIntent per action and refreshes it in place.
			Intent notificationIntent = new Intent("com.tencent.mobileqq.UpgradeDownload.PAUSE");
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			// Every method posts under the same NOTIFICATION_ID, so each call replaces the current
			// entry instead of adding a second one.
			notificationManager.notify(NOTIFICATION_ID, notification);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setOngoing(true);
			builder.setSmallIcon(R.drawable.statusbar_icon);
			builder.setContentTitle(text);
			builder.setTicker(BaseApplicationImpl.getContext().getString(R.string.apkgo_downloading));
			builder.setProgress(100, toPercent(percentage), false);
			Intent notificationIntent = new Intent("com.tencent.mobileqq.UpgradeDownload.PAUSE");
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			Notification notification = builder.build();
			notification.icon = R.drawable.statusbar_icon;
			// getNotificationTime returns the cached first timestamp, so successive progress posts
			// keep the same when value and displayed time.
			notification.when = getNotificationTime();
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
		
		// 0 marks progress as posted, which lets cancelNotification cancel, and as a last-update
		// time it lets the next updateProgress pass the throttle once uptime exceeds 1000 ms.
		lastUpdateTime = 0;
	}
	
	/**
	 * notify progress at run time with {@link #RUNNING_NOTIFICATION_TIME_PERIOD} limits.
	 * @param text 显示的文字
	 * @param percentage 下载百分比
	 * @param isForce 是否忽略时间间隔限制
	 */
	@SuppressWarnings("deprecation")
	public void updateProgress(String text, float percentage, boolean isForce) {
		long now = SystemClock.uptimeMillis();
		// Throttle: with the last post at uptime 5000 ms, a call at 5600 returns early (600 <
		// 1000) unless isForce is set, while a call at 6000 or later posts; uptime is unaffected
		// by wall-clock changes.
		if(!isForce && (now - lastUpdateTime < RUNNING_NOTIFICATION_TIME_PERIOD)) {
			return;
		}
		lastUpdateTime = now;
		
		if (sUseCustomStyle) {
			// Unlike showProgress, the ticker here is the caller's text rather than the fixed
			// downloading string.
			Notification notification = new Notification(R.drawable.statusbar_icon, text,
					getNotificationTime());
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
	
			RemoteViews contentView = new RemoteViews(packageName, R.layout.upgrade_notification);
			contentView.setImageViewResource(R.id.icon, R.drawable.statusbar_icon);
			//下载中，显示scroll_bar和displays_scroll_bar，隐藏only_text
			contentView.setViewVisibility(R.id.scroll_bar, View.VISIBLE);
			contentView.setViewVisibility(R.id.displays_scroll_bar, View.VISIBLE);
			contentView.setViewVisibility(R.id.only_text, View.GONE);
			contentView.setTextViewText(R.id.status_text, text);
			//设置当前的通知时间
			contentView.setTextViewText(R.id.time, formatTime(notification));
			
			int progress = toPercent(percentage);
			contentView.setProgressBar(R.id.scroll_bar, 100,
					progress, false);
			contentView.setTextViewText(R.id.displays_scroll_bar, progress
					+ "%");
			notification.contentView = contentView;
			
			Intent notificationIntent = new Intent("com.tencent.mobileqq.UpgradeDownload.PAUSE");
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			
			notificationManager.notify(NOTIFICATION_ID, notification);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setOngoing(true);	// 不允许清除
			builder.setOnlyAlertOnce(false); // 每次弹出提示音效
			builder.setSmallIcon(R.drawable.statusbar_icon);
			builder.setContentTitle(text);
			// Ticker and title both use the caller's text, so status wording changes reach the
			// ticker on each posted update.
			builder.setTicker(text);
			builder.setProgress(100, toPercent(percentage), false);
			
			Intent notificationIntent = new Intent("com.tencent.mobileqq.UpgradeDownload.PAUSE");
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			Notification notification = builder.build();
			notification.when = getNotificationTime();
			notification.icon = R.drawable.statusbar_icon;
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}
	
	/**
	 * show the paused info once only.
	 * @param text 显示的文字
	 * @param percentage 下载百分比
	 * @param isPausedByNetwork 是否由于网络原因暂停
	 */
	@SuppressWarnings("deprecation")
	public void showPaused(String text, float percentage, boolean isPausedByNetwork) {
		if (sUseCustomStyle) {
			Notification notification = new Notification(
					R.drawable.statusbar_icon,
					text + BaseApplicationImpl.getContext().getString(R.string.paused),
					getNotificationTime());
			// Ongoing but without FLAG_NO_CLEAR, and alerting only once, so re-posting the paused
			// state under the same id does not sound again.
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
	
			RemoteViews contentView = new RemoteViews(packageName,
					R.layout.upgrade_notification);
			contentView.setImageViewResource(R.id.icon,
					R.drawable.apkgo_statusbar_icon);
			//暂停时，显示scroll_bar和displays_scroll_bar，隐藏only_text
			contentView.setViewVisibility(R.id.scroll_bar, View.VISIBLE);
			contentView.setViewVisibility(R.id.displays_scroll_bar, View.VISIBLE);
			contentView.setViewVisibility(R.id.only_text, View.GONE);
			
			contentView.setTextViewText(R.id.status_text,
					text + BaseApplicationImpl.getContext().getString(R.string.paused_and_click_resume));
			//设置当前的通知时间
			contentView.setTextViewText(R.id.time, formatTime(notification));
			
			int progress = toPercent(percentage);
			contentView.setProgressBar(R.id.scroll_bar, 100,
					progress, false);
			contentView.setTextViewText(R.id.displays_scroll_bar, progress
					+ "%");
			// Tapping sends START to resume; FLAG_UPDATE_CURRENT makes the shared PendingIntent
			// carry the latest is_paused_by_network value rather than one from an earlier pause.
			Intent notificationIntent = new Intent("com.tencent.mobileqq.UpgradeDownload.START");
			notificationIntent.putExtra("is_paused_by_network", isPausedByNetwork);
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notification.contentView = contentView;
			notificationManager.notify(NOTIFICATION_ID, notification);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(true);
			builder.setSmallIcon(R.drawable.statusbar_icon);
			// Title joins the caller's text with the paused-and-click-to-resume string, so the
			// resume hint shows even without the custom layout.
			builder.setContentTitle(text + BaseApplicationImpl.getContext().getString(R.string.paused_and_click_resume));
			builder.setTicker(text);
			builder.setProgress(100, toPercent(percentage), false);
			Intent notificationIntent = new Intent("com.tencent.mobileqq.UpgradeDownload.START");
			notificationIntent.putExtra("is_paused_by_network", isPausedByNetwork);
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			Notification notification = builder.build();
			notification.when = getNotificationTime();
			notification.icon = R.drawable.statusbar_icon;
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}
	
	public void showInstallReady(String title, String apkPath) {
		// Set first, so from here on cancelNotification on this instance returns without
		// cancelling and the install prompt stays visible.
		installReady = true;
		
		cancelNotification();
		
		if (sUseCustomStyle) {
			Notification notification = new Notification(
					R.drawable.apkgo_statusbar_icon,
					BaseApplicationImpl.getContext().getString(R.string.downloaded),
					getNotificationTime());
			// Only FLAG_NO_CLEAR: the install prompt survives clear-all but is not marked as an
			// ongoing event.
			notification.flags = Notification.FLAG_NO_CLEAR;
			RemoteViews contentView = new RemoteViews(packageName,
					R.layout.upgrade_notification);
			contentView.setImageViewResource(R.id.icon,
					R.drawable.apkgo_statusbar_icon);
			//下载完成，隐藏scroll_bar和displays_scroll_bar，显示only_text
			contentView.setViewVisibility(R.id.scroll_bar, View.GONE);
			contentView.setViewVisibility(R.id.displays_scroll_bar, View.GONE);
			// Progress widgets are hidden and only_text shown, so the layout becomes a two-line
			// title plus hint.
			contentView.setViewVisibility(R.id.only_text, View.VISIBLE);

			contentView.setTextViewText(R.id.status_text, title);
			//设置当前的通知时间
			contentView.setTextViewText(R.id.time, formatTime(notification));
			
			contentView.setTextViewText(R.id.only_text, 
					BaseApplicationImpl.getContext().getString(R.string.downloaded_and_click_install));
			
			notification.contentView = contentView;
			
			//跳转intent
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
			// Opens the APK through ACTION_VIEW with the package-archive MIME type; NEW_TASK is
			// needed because the activity is started from the notification rather than from an
			// activity.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(new File(apkPath));
			notificationIntent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notificationManager.notify(NOTIFICATION_ID, notification);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// Auto-cancel off, so tapping to install leaves the prompt in place.
			builder.setAutoCancel(false);
			builder.setSmallIcon(R.drawable.apkgo_statusbar_icon);
			builder.setContentTitle(title);
			builder.setContentText(BaseApplicationImpl.getContext().getString(2131494604));
			builder.setTicker(BaseApplicationImpl.getContext().getString(2131494605));
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(new File(apkPath));
			notificationIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			PendingIntent contentIntent = PendingIntent.getActivity(
					context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			Notification notification = builder.build();
			notification.icon = R.drawable.apkgo_statusbar_icon;
			notification.when = getNotificationTime();
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}
	
	/**
	 * Posts a failure entry whose tap sends START to retry, then clears the cached time so the
	 * next posted notification gets a fresh timestamp.
	 */
	@SuppressWarnings("deprecation")
	public void showFailure (String text, String info) {
		if (sUseCustomStyle) {
			Notification notification = new Notification(R.drawable.statusbar_icon,
					"QQ新版本更新下载失败",
					getNotificationTime());
			// Only FLAG_ONLY_ALERT_ONCE, without ongoing or no-clear, so unlike the progress and
			// paused states the user can dismiss it.
			notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
			RemoteViews contentView = new RemoteViews(packageName, R.layout.upgrade_notification);
			contentView.setImageViewResource(R.id.icon, R.drawable.apkgo_statusbar_icon);
			//下载失败，隐藏scroll_bar和displays_scroll_bar，显示only_text
			contentView.setViewVisibility(R.id.scroll_bar, View.GONE);
			contentView.setViewVisibility(R.id.displays_scroll_bar, View.GONE);
			// Failure reuses the install layout shape: no bar, with info shown in only_text
			// beneath the text title.
			contentView.setViewVisibility(R.id.only_text, View.VISIBLE);

			contentView.setTextViewText(R.id.status_text, text);
			//设置当前的通知时间
			contentView.setTextViewText(R.id.time, formatTime(notification));
			
			contentView.setTextViewText(R.id.only_text,
					info);
			notification.contentView = contentView;
			Intent notificationIntent = new Intent("com.tencent.mobileqq.UpgradeDownload.START");
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notificationManager.notify(NOTIFICATION_ID, notification);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// Not set ongoing here, matching the custom branch, so the failure entry can be swiped
			// away.
			builder.setOnlyAlertOnce(true);
			builder.setSmallIcon(R.drawable.statusbar_icon);
			builder.setContentTitle(text);
			builder.setContentText(info);
			builder.setTicker("QQ新版本更新下载失败");
			Intent notificationIntent = new Intent("com.tencent.mobileqq.UpgradeDownload.START");
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			Notification notification = builder.build();
			notification.when = getNotificationTime();
			notification.icon = R.drawable.statusbar_icon;
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
		
		// 清空Notification时间
		resetNotificationTime();
	}
	
	/**
	 * 统一取消升级通知，已准备好安装时不取消
	 */
	public void cancelNotification() {
		// Once the install prompt has been posted this never cancels, keeping that entry visible.
		if (installReady) {
			return;
		}
		
		// -1 means neither showProgress nor updateProgress has posted yet; showPaused, showFailure
		// and showInstallReady leave this value unchanged.
		if (lastUpdateTime >= 0) {
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}
	
	/**
	 * get the time to dispaly in the notification. guarantee to return same value until reset.
	 * @return return the notification time that can be used in 
	 * {@link Notification#Notification(int, CharSequence, long)} and 
	 * {@link Notification#when}.
	 */
	private long getNotificationTime() {
		// 0 marks an empty cache: the first call stores the wall-clock time, and later calls
		// return that same value until resetNotificationTime sets 0 again.
		if (0 == notifyTime) {
			notifyTime = System.currentTimeMillis();
		}
		
		return notifyTime;
	}
	
	/**
	 * clear the time cached. must be called before next
	 * {@link #getNotificationTime()} is invoked.
	 */
	private void resetNotificationTime() {
		notifyTime = 0;
	}
	
	/**
	 * 取整百分比值
	 */
	private int toPercent(float percentage) {
		// No clamping is done, so input outside 0..1 passes through scaled, e.g. 1.2f gives 120.
		return (int) (100 * percentage);
	}
	
	//通知条显示时间
	private String formatTime(Notification notification){
		// Formats when in the device's default time zone as a 0-23 hour and two-digit minute, e.g.
		// 9:05 or 21:30.
		final long notificationTime = notification.when;
		Date date = new Date(notificationTime);
		
		int hour = date.getHours();
		int minute = date.getMinutes();
	    String s1 = String.format("%d:%02d", hour, minute);
	    return s1;
	}
}
