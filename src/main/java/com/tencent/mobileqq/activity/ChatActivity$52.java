/*
 * Reacts to file-transfer messages for the open chat: msg.what carries the status and msg.obj the
 * FileMsg. It builds the view-holder key from the target uin, message id and chat type, ignores
 * other conversations, and sends secret files (type 4) to their own status update. Other statuses
 * update the matching bubble by file type, with progress redraws throttled per key, while statuses
 * 1003 and 2003 refresh the whole list.
 */
package com.tencent.mobileqq.activity;

import android.os.Message;

import com.tencent.mobileqq.chat.SecretFileContents;
import com.tencent.mobileqq.transfile.BaseTransProcessor;
import com.tencent.mobileqq.transfile.FileMsg;
import com.tencent.mobileqq.transfile.TransProcessorHandler;
import com.tencent.mobileqq.utils.httputils.IHttpCommunicatorListener;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

class ChatActivity$52 extends TransProcessorHandler {
	final ChatActivity activity;

	ChatActivity$52(ChatActivity c) {
		activity = c;
	}

	@Override
	public void handleMessage(Message msg) {
		int i = msg.what;
		FileMsg localFileMsg = (FileMsg) msg.obj;
		if (QLog.isColorLevel())
			QLog.d("ChatActivity", 2, "msgId:" + localFileMsg.msgId
					+ " transferListener status: " + i);
		String str = localFileMsg.peerUin;
		// The key uses toUin when it is set, else peerUin; for example peer "A", toUin null, msgId
		// 7 and curType 0 give the key "A70", and the same uin must equal curFriendUin.
		if (localFileMsg.toUin != null)
			str = localFileMsg.toUin;
		String key = str + localFileMsg.msgId + activity.curType;
		ChatAdapter$ViewHolder localViewHolder = activity.findViewHolderByKey(key);
		if (!activity.curFriendUin.equals(str))
			return;
		if (localFileMsg.fileType == 4) {
			if (localViewHolder != null) {
				if (QLog.isColorLevel())
					QLog.d(
							SecretFileContents.TAG,
							2,
							"msgId:"
									+ localViewHolder.msgId
									+ "(ChatActivity.transferListener)msgId:"
									+ localFileMsg.msgId + ",from:"
									+ localFileMsg.fromUin + ",to:" + localFileMsg.toUin);
				if (QLog.isColorLevel())
					QLog.d("ChatActivity", 2, "msgId:" + localViewHolder.msgId
							+ " transferListener status: " + i + " key " + key);
				if (QLog.isColorLevel())
					QLog.d(SecretFileContents.TAG, 2, "msgId:"
							+ localViewHolder.msgId
							+ " transferListener secretfile status:" + i
							+ ",key:" + key + ",id:" + localViewHolder.msgId);
				activity.listAdapter.updateSecretFileStatus(localViewHolder, i);
			} else if (QLog.isColorLevel())
				QLog.d(SecretFileContents.TAG, 2,
						"(ChatActivity.transferListener) secretfile holder is null");
			return;
		}
		// Status 1004 is passed to refreshHolder as a flag and also lets a type 1 picture past the
		// idle-holder check below.
		boolean bool = i == 1004;
		if (activity.listAdapter != null)
			activity.listAdapter.refreshHolder(localViewHolder, bool);
		if (i == 5000) {
			QQToast.makeText(
					activity,
					2131495731,
					1).show(activity.getTitleBarHeight());
		} else if ((i != 1003) && (i != 2003)) {
			if (QLog.isColorLevel())
				QLog.d("ChatActivity", 2, "transferListener key " + key);
			long l1 = System.currentTimeMillis();
			// 200ms 内的进度更新不刷新
			if (activity.lastRefreshTimes.containsKey(key)
					&& (l1 - activity.lastRefreshTimes.get(key).longValue() < 200L)
					&& ((i == 2002) || (i == 1002))) {
				if (QLog.isColorLevel())
					QLog.d("ChatActivity", 2,
							"transferListener don't needRefresh in 200ms");
			} else if (localViewHolder != null) {
				activity.lastRefreshTimes.put(key, l1);
				switch (localFileMsg.fileType) {
				case 0:
					if (QLog.isColorLevel())
						QLog.d("ChatActivity", 2,
								"transferListener FileMsg.TRANSFILE_TYPE_FILE id "
										+ localViewHolder.msgId + " itemStatus "
										+ localViewHolder.itemStatus);
					activity.listAdapter.updateFileStatus(localViewHolder, i, false);
					break;
				case 1:
				case 131075:
					// A holder whose transferStatus is 0 is updated only for statuses 1005, 1004
					// or 1002.
					if ((localViewHolder.transferStatus == 0) && (i != 1005)
							&& (!bool) && (i != 1002))
						break;
					activity.listAdapter.updatePicStatus(localViewHolder, i, true);
					break;
				case 2:
					// Unless the FileMsg status is 1005 or 1004, holder sizes -2, -3 and -1 are
					// shown as statuses 1001, 1003 and 1005 in place of the incoming one; for
					// those two statuses the whole list is reloaded.
					if ((localFileMsg.status != 1005) && (localFileMsg.status != 1004)) {
						if (localViewHolder.fileSize == -2L)
							activity.listAdapter.updatePttStatus(localViewHolder, 1001);
						else if (localViewHolder.fileSize == -3L)
							activity.listAdapter.updatePttStatus(localViewHolder, 1003);
						else if (localViewHolder.fileSize == -1L)
							activity.listAdapter.updatePttStatus(localViewHolder, 1005);
						else
							activity.listAdapter.updatePttStatus(localViewHolder, i);
					} else {
						activity.refreshList(true);
					}
					activity.notifyTransferStatus(localFileMsg.fileType, i,
							localFileMsg.msgId, localFileMsg.fileSize, false);
					break;
				case 65537:
					// On status 1000 the running processor for this bubble is looked up and, if it
					// is a BaseTransProcessor, attached to the progress view before the list
					// refresh.
					if (i == 1000) {
						IHttpCommunicatorListener localListener = activity.app
								.getTransFileController().findProcessor(
										localViewHolder.friendUin,
										localViewHolder.msgId);
						if (QLog.isColorLevel())
							QLog.d("ChatActivity", 2, "handleMessage :"
									+ localViewHolder.friendUin + ","
									+ localViewHolder.msgId);
						if (localListener instanceof BaseTransProcessor) {
							if (QLog.isColorLevel())
								QLog.d("ChatActivity", 2,
										"handleMessage processor:" + localListener);
							localViewHolder.progressView
									.setProcessor((BaseTransProcessor) localListener);
						}
						activity.refreshList(true);
					}
					activity.listAdapter.updatePicStatus(localViewHolder, i, true);
					break;
				default:
					break;
				}
			}
		} else {
			// Traced through, both branches come to one rule: refreshList(false) runs unless the
			// message is a sent type 2 file, which gets only the notifications below.
			if (((localFileMsg.fileType != 131075) && (localFileMsg.fileType != 1)
					&& (localFileMsg.fileType != 65537) && (localFileMsg.fileType != 65538))
					|| (i != 1003)) {
				if (((!localFileMsg.isSend) || (localFileMsg.fileType != 2))
						&& ((i != 1003) || (localFileMsg.fileType != 65538)))
					activity.refreshList(false);
			} else {
				activity.refreshList(false);
			}
			if (localFileMsg.fileType == 2) {
				activity.notifyTransferStatus(localFileMsg.fileType, i,
						localFileMsg.msgId, localFileMsg.fileSize, false);
				activity.app.getMessageFacade().notifyMessageChanged(
						activity.curFriendUin, activity.curType);
			}
		}
	}
}
