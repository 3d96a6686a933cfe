/*
 * Confirm-button listener that retries downloading a received secret file. It stops with a toast
 * when there is no network, otherwise looks up the message record for the holder's friend uin and
 * message id and hands it to the secret file manager's retryDownload.
 */
package com.tencent.mobileqq.activity;

import android.content.DialogInterface;

import com.tencent.mobileqq.chat.SecretFileContents;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

class ChatActivity$60$3 implements DialogInterface.OnClickListener {
	final ChatActivity$60 outer;

	ChatActivity$60$3(ChatActivity$60 paramAnonymous60,
			ChatAdapter$ViewHolder paramViewHolder) {
		outer = paramAnonymous60;
		this.holder = paramViewHolder;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (!NetworkUtil.isNetSupport(BaseApplication.getContext())) {
			QQToast.makeText(
					outer.activity,
					2131495305,
					0).show(outer.activity.getTitleBarHeight());
			return;
		}
		// The query uses type 0; if no record is found, nothing is retried and only a log line is
		// written at color level.
		MessageRecord localMessageRecord = ((ChatActivity) outer.activity).app
				.getMessageFacade().queryMessage(holder.friendUin, 0,
						holder.msgId);
		if (localMessageRecord != null) {
			((ChatActivity) outer.activity).app.getSecretFileManager()
					.retryDownload(localMessageRecord);
			return;
		}
		if (QLog.isColorLevel()) {
			QLog.i(SecretFileContents.TAG, 2,
					"secretfileClickListener onClick to retry download pic:query mr is null");
			return;
		}
	}

	final ChatAdapter$ViewHolder holder;
}
