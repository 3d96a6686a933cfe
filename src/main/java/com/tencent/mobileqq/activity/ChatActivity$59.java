/*
 * Sends a custom emotion image off the UI thread and records it among recent emotions.
 * doInBackground adds the message, sends the picture with type 1001, then under recentEmotionLock
 * adds the path to the recent-emotion table if findRecentEmotion does not find it, and finally
 * refreshes the list; onPostExecute calls the empty onSaveComplete hook.
 */
package com.tencent.mobileqq.activity;

import android.os.AsyncTask;

import com.tencent.mobileqq.data.RecentEmotionData;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.transfile.TranDbRecord$PicDbRecord;

import java.util.ArrayList;
import java.util.List;

class ChatActivity$59 extends AsyncTask<Void, Void, Void> {
	final ChatActivity activity;

	ChatActivity$59(ChatActivity paramChatActivity, String paramString) {
		activity = paramChatActivity;
		this.emotionPath = paramString;
	}

	final String emotionPath;

	protected void onPostExecute(Void result) {
		onSaveComplete(result);
	}

	protected Void doInBackground(Void... params) {
		saveCustomEmotion(params);
		return null;
	}

	protected void onSaveComplete(Void result) {

	}

	protected Void saveCustomEmotion(Void... params) {
		final long mr = activity.addCustomEmotionMessage(emotionPath, activity.curFriendUin);
		int typeid = 1001;

		activity.sendPicMessage(activity.curType, activity.curFriendUin,
				emotionPath, mr, typeid, TranDbRecord$PicDbRecord.EXTRA_FLAG_SEND_PHOTO,
				"ChatActivity.sendCustomEmotion");

		// 最近表情存DB
		// insert or update
		synchronized (activity.recentEmotionLock) {
			// Holding the lock across query and insert keeps two such tasks from both missing the
			// path and adding it twice.
			EntityManager entityManger = activity.app.getEntityManagerFactory()
					.createEntityManager();
			List result = entityManger.query(
					RecentEmotionData.class, false, null, null, null, null,
					null, null);
			// A null query result is treated as an empty list so the lookup and insert still run.
			if (result == null) {
				result = new ArrayList();
			}
			// find by emoType and resId
			int index = activity.findRecentEmotion(result, 3, 0, emotionPath);
			if (index < 0) {
				activity.addRecentEmotion(entityManger, 3, 0, emotionPath, result);
			}
			entityManger.close();
		}

		activity.refreshList(true);

		return null;
	}
}
