/*
 * Builds and posts the module's two system notifications, and keeps the state they display in one
 * shared singleton. A message notification starts with setMessageInfo or addMessage;
 * showNotification or updateNotification then recomputes pendingText from the stored message and
 * posts it under NOTIFY_ID_MSG. clearNotification cancels it and nulls pendingText, which
 * updateNotification reads as "nothing is showing". showQzoneNotification posts feed notices with
 * the count from setQzoneUnreadNum. Both kinds go through builder, which creates the channel on
 * API 26 and above and makes a tap open the matching screen and dismiss the notification.
 */
package com.tencent.sc.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.sc.R;
import com.tencent.sc.activity.MessageBoxActivity;
import com.tencent.sc.activity.TabRemindActivity;
import com.tencent.sc.data.MessageRecordInfo;
import com.tencent.sc.utils.EmoWindow;

/**
 * The notifications of the sc module: NOTIFY_ID_MSG for the newest message (it opens the message
 * box), NOTIFY_ID_QZONE for the notices of the feeds (it opens the notices tab). It also keeps the
 * counts they show: the unread messages of the newest message's sender, how many messages were
 * notified by session type (0 fetched, 1 pushed, 2 system), and the unread feed notices.
 */
public class MsgNotifacation {

	public static final int NOTIFY_ID_QZONE = 120;
	public static final int NOTIFY_ID_MSG = 121;

	private static final String CHANNEL_ID = "sc";

	/**
	 * Created lazily by getInstance under the class lock; all message state lives in this one
	 * object.
	 */
	private static MsgNotifacation instance;

	/** The text of the message notification as it was last built; null when none is pending. */
	public String pendingText;

	private MessageRecordInfo messageInfo;
	private int unreadNum;
	private int qzoneUnreadNum;
	/**
	 * Indexed by session type 0 to 2; showNotification and clearNotifyCount both skip out-of-range
	 * types instead of throwing.
	 */
	private final int[] notifyCount = new int[3];

	public static synchronized MsgNotifacation getInstance() {
		if (instance == null) {
			instance = new MsgNotifacation();
		}
		return instance;
	}

	/**
	 * Cancels by id alone, so it removes whichever of the two notifications has that id and needs
	 * no instance.
	 */
	public static void cancelNotifacition(Context context, int id) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}

	/** The unread notices of the feeds (the notices tab sets 0 when it shows them). */
	public final void setUnreadCount(int count) {
		setQzoneUnreadNum(count);
	}

	public final synchronized void setQzoneUnreadNum(int count) {
		// Negative counts clamp to 0, e.g. -3 stores 0, so neither the badge number nor
		// getUnreadMsgNumTotal's feed term goes below zero.
		qzoneUnreadNum = count < 0 ? 0 : count;
	}

	public final synchronized int getQzoneUnreadNum() {
		return qzoneUnreadNum;
	}

	/** The unread messages of the sender of the newest message. */
	public final synchronized void setUnreadNum(int num) {
		unreadNum = num;
	}

	public final synchronized void setMessageInfo(MessageRecordInfo info) {
		messageInfo = info;
	}

	/** Queues a message for the notification without showing it. */
	public final synchronized void addMessage(MessageRecordInfo info) {
		messageInfo = info;
		// Nothing is posted here, but pendingText is now non-null, so a later updateNotification
		// will post this message.
		pendingText = textOf(info);
	}

	/** Removes the message notification; nothing is pending any more. */
	public final synchronized void clearNotification() {
		Context context = ScAppInterface.getAppContext();
		// Before the app context exists, only pendingText is cleared and nothing is cancelled.
		if (context != null) {
			cancelNotifacition(context, NOTIFY_ID_MSG);
		}
		pendingText = null;
	}

	/** Starts counting the notified messages of a session type again. */
	public final synchronized void clearNotifyCount(int sessionType) {
		if (sessionType >= 0 && sessionType < notifyCount.length) {
			notifyCount[sessionType] = 0;
		}
	}

	/** Shows the newest message (setMessageInfo) as the message notification. */
	public final synchronized void showNotification(int sessionType) {
		// With no stored message there is nothing to show, and the session counter is not bumped
		// either.
		if (messageInfo == null) {
			return;
		}
		if (sessionType >= 0 && sessionType < notifyCount.length) {
			notifyCount[sessionType]++;
		}
		// The text is recomputed each time, so emoticon codes are converted from the message's
		// current content.
		pendingText = textOf(messageInfo);
		postMessageNotification(ScAppInterface.getAppContext());
	}

	/** Builds the message notification again (a nickname became known); only when one shows. */
	public final synchronized void updateNotification(Context context) {
		// Because pendingText is required, a nickname change does not bring back a notification
		// that clearNotification already removed.
		if (messageInfo == null || pendingText == null) {
			return;
		}
		pendingText = textOf(messageInfo);
		postMessageNotification(context);
	}

	/** Shows a notice of the feeds. */
	public final void showQzoneNotification(Context context, String text) {
		Intent intent = new Intent(context, TabRemindActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// setNumber shows the clamped feed count at posting time; posting again under the same id
		// replaces the previous notice.
		Notification notification = builder(context, intent)
				.setContentTitle(context.getString(R.string.remind_title))
				.setContentText(text)
				.setNumber(getQzoneUnreadNum())
				.build();
		manager(context).notify(NOTIFY_ID_QZONE, notification);
	}

	private void postMessageNotification(Context context) {
		// showNotification passes ScAppInterface.getAppContext(), which can be null; then nothing
		// is posted, but pendingText stays set.
		if (context == null) {
			return;
		}
		// Falls back to the sender's uin while no nickname is known, e.g. an empty nickName gives
		// peerUin as the title; updateNotification rebuilds the title once the name arrives.
		String title = TextUtils.isEmpty(messageInfo.nickName) ? messageInfo.peerUin : messageInfo.nickName;
		Intent intent = new Intent(context, MessageBoxActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Notification notification = builder(context, intent)
				.setContentTitle(title)
				.setContentText(pendingText)
				.setTicker(title + ": " + pendingText)
				.setNumber(unreadNum)
				.build();
		manager(context).notify(NOTIFY_ID_MSG, notification);
	}

	private static String textOf(MessageRecordInfo info) {
		// A null message or null content yields an empty text instead of reaching EmoCode2Symbol.
		if (info == null || info.content == null) {
			return "";
		}
		return EmoWindow.EmoCode2Symbol(info.content);
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification.Builder builder(Context context, Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification for the same activity
		// reuse one PendingIntent that carries the newest intent.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = manager(context);
			// The channel is created only on the first call; later calls find it and leave it as
			// it is.
			if (manager.getNotificationChannel(CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel removes the notification when tapped, but pendingText stays set until
		// clearNotification runs.
		return builder.setSmallIcon(R.drawable.notify_icon).setContentIntent(pending).setAutoCancel(true);
	}
}
