/*
 * Click handler for secret-file bubbles. It ignores clicks within 200 ms of the last one, reads
 * the ChatAdapter$ViewHolder from the view tag, and chooses, by sent or received and by
 * secretFileInfo.status, between opening the file and showing a dialog built with the
 * ChatActivity$60$1 to $60$4 listeners.
 */
package com.tencent.mobileqq.activity;

import android.os.Build;
import android.view.View;

import com.tencent.mobileqq.chat.SecretFileContents;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.qphone.base.util.QLog;

class ChatActivity$60 implements View.OnClickListener {
	final ChatActivity activity;

	ChatActivity$60(ChatActivity c) {
		activity = c;
	}

	public void onClick(View v) {
		// 防止 200ms 内重复点击
		if (System.currentTimeMillis() - activity.lastSecretFileClickTime < 200L)
			return;
		// The time is recorded before the tag is checked, so any click, even on a view without a
		// holder, restarts the 200 ms window; clicks at 0 and 150 ms run only the first.
		activity.lastSecretFileClickTime = System.currentTimeMillis();
		Object obj = v.getTag();
		if (!(obj instanceof ChatAdapter$ViewHolder))
			return;
		if (obj != null) {
			ChatAdapter$ViewHolder holder = (ChatAdapter$ViewHolder) obj;
			if (holder.secretFileInfo == null)
				return;
			if (QLog.isColorLevel()) {
				QLog.d(SecretFileContents.TAG, 2, "msgId:" + holder.msgId
						+ "bubble onClick: issend:" + holder.isSend()
						+ "," + holder.secretFileInfo.toString());
			}
			if (holder.isSend()) {
				switch (holder.secretFileInfo.status) {
				// Sent, status 2: returns for a watch-once file, else falls through to status 4
				// and shows the refresh dialog.
				case 2:
					if (holder.secretFileInfo!=null) {
						if (holder.secretFileInfo.isOnlyWatchOnce()) {
							return;
						}
					}
				case 4:
					DialogUtil.createCustomDialog(
							activity,
							230,
							activity.getString(2131495672),
							activity.getString(2131495673),
							new ChatActivity$60$1(this, holder),
							new ChatActivity$60$2(this)).show();
					return;
				// Sent, status 1 opens the file; other sent statuses do nothing.
				case 1:
					if (holder.secretFileInfo != null) {
						activity.openSecretFile(
								holder.msgId,
								holder.friendUin);
					}
					return;
				default:
					return;
				}
			} else {
				switch (holder.secretFileInfo.status) {
				// Received, status 2: returns for a watch-once file, else falls through to status
				// 5, which opens the file after the switch.
				case 2:
					if (holder.secretFileInfo!=null) {
						if (holder.secretFileInfo.isOnlyWatchOnce()) {
							return;
						}
					}
				case 5:
					break;
				case 6:
					// 对方发送的阅后即焚图片，重新下载
					DialogUtil
							.createCustomDialog(
									activity,
									230,
									activity.getString(2131497331),
									activity.getString(2131497332),
									new ChatActivity$60$3(
											this, holder),
									new ChatActivity$60$4(this))
							.show();
					return;
				default:
					return;
				}
				activity.getSharedPreferences("secretfile_pic_guide_4.5.17",
						(Build.VERSION.SDK_INT > 10) ? 4 : 0);
				activity.openSecretFile(
						holder.msgId,
						holder.friendUin);
				return;
			}
		}
	}
}
