/*
 * Serves each feed command in three steps. First it picks or builds the request buffer. Then it
 * sends it and decodes the results. Finally it dispatches on the function name to store data,
 * message the screens and add extras to the response, which is then passed to sendResp so the
 * extras travel with it. The static ctx is shared with notifyChange, and screen handlers come from
 * ScAppInterface.getHandler.
 */
package com.tencent.sc.qzone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cannon.QzoneFeed;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.activity.QZonePublishMoodActivity;
import com.tencent.sc.activity.TabQzoneActivity;
import com.tencent.sc.activity.TabRemindActivity;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScAppStatusMgr;
import com.tencent.sc.app.ScCacheMgr;
import com.tencent.sc.content.FriendFeedIf;
import com.tencent.sc.content.RemindFeedIf;
import com.tencent.sc.data.FriendFeedDAO;
import com.tencent.sc.data.RemindFeedDataDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The coder of the feed commands ("QzoneService.*") in the sub-service "qcenter.kddi.service".
 * A request is packed (QZoneWupUtils) from its extras - numbers, texts, booleans and structs; the
 * extras starting with "$_" stay local - unless it brings its own buffer ("wupBuffer", or in
 * "paraBundle"); it goes to the server, and the reply's results (under "cannon") are taken over:
 *
 * FSgetFriendFeedV2 - "feeds" (QzoneFeed list, newest first; a "MoreFeed" feed at the end when older
 *   ones follow) are stored (the friends' feeds provider shows them); their authors' heads are asked
 *   for; the friends' feed tab is told (90311 first page, 313 reload, 90322 done; 500 on failure).
 *   A request with a nonzero "aftertimestamp" asks for the feeds before "beforetime", the time of
 *   the newest "more" marker stored.
 * FSgetFeedList - the notices: "feeds" stored for the notices tab (90311, 313152, 90322; 500),
 *   "total" (the unread ones since "lastfeedtime") goes on as the reply's extra "total".
 * FSgetUnreadFeedCount - "count" goes on as the extra "count".
 * FSaddMoodNew - "tid", the new mood's id; the posting screen is told (MSG_MOOD_ADDED, 500 on
 *   failure).
 * FSgetUserPortraitBatch - "portraits" (uin to head image address) are stored.
 * FSgetMoodNew - the mood's "cmtnum", "replylist", "orisum", "likecnt", "islike", "isforward" update
 *   the stored feed.
 * The reply then goes to the request's listener.
 */
public class QZoneService {

	/**
	 * The function name is the command minus this prefix; for example,
	 * "QzoneService.FSgetFeedList" gives "FSgetFeedList".
	 */
	public static final String PREFIX = "QzoneService.";

	/** The posting screen: the mood was added (data "tid"). */
	public static final int MSG_MOOD_ADDED = 201;

	/** The request types the screens know the failures by (ScAppInterface.sendErrorMsg). */
	public static final int REQUEST_REMIND = 1;
	public static final int REQUEST_FRIEND_FEED = 2;
	public static final int REQUEST_ADD_MOOD = 202;

	/** The context the coder runs on (the sub-service); null once it is destroyed. */
	public static Context ctx;

	/**
	 * Each new instance replaces the shared ctx, so notifyChange uses whichever context was set
	 * last.
	 */
	public QZoneService(Context context) {
		ctx = context;
	}

	public final void handleRequest(ToServiceMsg msg, SendHandler sendHandler) {
		// serviceCmd must be at least as long as PREFIX, or substring throws.
		String func = msg.serviceCmd.substring(PREFIX.length());
		byte[] buffer = msg.extraData.getByteArray("wupBuffer");
		Bundle para = msg.extraData.getBundle("paraBundle");
		// A top-level "wupBuffer" wins over one in paraBundle; the extras are packed only when
		// both are absent.
		if (buffer == null && para != null) {
			buffer = para.getByteArray("wupBuffer");
		}
		if (buffer == null) {
			buffer = pack(msg, func);
		}
		msg.putWupBuffer(buffer);
		FromServiceMsg resp = sendHandler.sendMsg(msg);
		UniAttribute result = null;
		// A failed send leaves result null, which every handler below treats as a failure.
		if (resp.resultCode == FromServiceMsg.CODE_SUCCESS) {
			try {
				result = QZoneWupUtils.getResult(resp.getWupBuffer());
			} catch (RuntimeException e) {
				QLog.e("QZoneService", msg.serviceCmd + ": reply not readable: " + e);
				// Marks the response failed, so the listener does not get a success without
				// results.
				resp.setBusinessFail(FromServiceMsg.CODE_FAIL, FromServiceMsg.CODE_FAIL, "reply not readable");
			}
		}
		// Functions not listed here are still sent and answered, only without extra handling.
		if ("FSgetFriendFeedV2".equals(func)) {
			onFriendFeed(msg, resp, result);
		} else if ("FSgetFeedList".equals(func)) {
			onFeedList(resp, result);
		} else if ("FSgetUnreadFeedCount".equals(func)) {
			if (result != null) {
				resp.extraData.putInt("count", intOf(result, "count"));
			}
		} else if ("FSaddMoodNew".equals(func)) {
			onAddMood(resp, result);
		} else if ("FSgetUserPortraitBatch".equals(func)) {
			onPortraits(resp, result);
		} else if ("FSgetMoodNew".equals(func)) {
			onMood(msg, result);
		}
		sendHandler.sendResp(msg, resp);
	}

	/** The packet of a request: its extras as parameters. */
	private static byte[] pack(ToServiceMsg msg, String func) {
		Bundle extras = msg.extraData;
		// A nonzero aftertimestamp asks for a later page. beforetime is written into the extras
		// themselves, so the loop below sends it as a parameter. For example, a stored marker at
		// time 1200 gives beforetime 1200.
		if ("FSgetFriendFeedV2".equals(func) && extras.getInt("aftertimestamp") != 0) {
			extras.putInt("beforetime", lastMoreFeedTime());
		}
		UniPacket packet = QZoneWupUtils.createQZPack(msg.uin);
		packet.setFuncName(func);
		UniAttribute attribute = new UniAttribute();
		attribute.setEncodeName("utf8");
		for (Iterator it = extras.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			Object value = extras.get(key);
			// Keys starting with "$_" hold local data and null values carry nothing, so both are
			// skipped.
			if (key.startsWith("$_") || value == null) {
				continue;
			}
			// Values of any other type, such as Float, Double or a nested Bundle, are dropped
			// without notice.
			if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte
					|| value instanceof Boolean || value instanceof String || value instanceof byte[]
					|| value instanceof JceStruct) {
				attribute.put(key, value);
			}
		}
		// The parameters travel as encoded bytes under KEY, the same layering that getResult
		// expects of replies.
		packet.put(QZoneWupUtils.KEY, attribute.encode());
		return QZoneWupUtils.makeWupBuff(packet.encode());
	}

	/** The time of the newest "more" marker of the stored friends' feeds (where the list ends), or 0. */
	private static int lastMoreFeedTime() {
		int time = 0;
		android.database.Cursor cursor = FriendFeedDAO.getInstance().queryRecentFeeds();
		if (cursor != null) {
			// Only the last row is checked; if it is not a "MoreFeed" row, the result stays 0.
			if (cursor.moveToLast()) {
				int name = cursor.getColumnIndex("feedName");
				if ("MoreFeed".equals(cursor.getString(name))) {
					time = cursor.getInt(cursor.getColumnIndex("pubDate"));
				}
			}
			// Closed whether or not a marker was found.
			cursor.close();
		}
		return time;
	}

	private void onFriendFeed(ToServiceMsg msg, FromServiceMsg resp, UniAttribute result) {
		Bundle data = new Bundle();
		data.putInt("QZ_requestType", REQUEST_FRIEND_FEED);
		// An aftertimestamp of 0 (or none) means the first page; any later page sets firstPage to
		// false.
		data.putBoolean("firstPage", msg.extraData.getInt("aftertimestamp") == 0);
		if (result == null) {
			// On failure only the error display is triggered; the stored feeds and the tab are
			// left as they were.
			ScAppInterface.showResponseMsg(data, resp);
			return;
		}
		ArrayList feeds = feedsOf(result);
		// The whole list is stored, the "MoreFeed" marker included, so lastMoreFeedTime can find
		// that marker later.
		FriendFeedDAO.getInstance().saveFeeds(feeds);
		ArrayList authors = new ArrayList();
		for (int i = 0; i < feeds.size(); i++) {
			QzoneFeed feed = (QzoneFeed) feeds.get(i);
			// The marker has no real author, so it is kept out of the portrait request.
			if (!"MoreFeed".equals(feed.feedname)) {
				authors.add(feed);
			}
		}
		QZoneServiceImpl.get().getUserPortraitBatch(authors);
		// Observers of the friends' feed provider hear of the change only after the save.
		notifyChange(FriendFeedIf.FULL_INFO_CONTENT_URI);
		Handler handler = ScAppInterface.getHandler(TabQzoneActivity.class);
		// The three messages go to one handler in this order, so the tab receives the page kind,
		// then 313, then 90322.
		Message first = handler.obtainMessage(90311);
		first.setData(data);
		handler.sendMessage(first);
		handler.sendEmptyMessage(313);
		handler.sendEmptyMessage(90322);
	}

	private void onFeedList(FromServiceMsg resp, UniAttribute result) {
		Bundle data = new Bundle();
		data.putInt("QZ_requestType", REQUEST_REMIND);
		// The notices are always a first page.
		data.putBoolean("firstPage", true);
		if (result == null) {
			ScAppInterface.showResponseMsg(data, resp);
			return;
		}
		ArrayList feeds = feedsOf(result);
		RemindFeedDataDAO.getInstance().saveFeeds(feeds);
		// Keeps the newest pubdate in the batch; for example, 100, 250 and 180 give 250. An empty
		// batch leaves tmpRemindFeedTimeStamp as it was.
		int newest = 0;
		for (int i = 0; i < feeds.size(); i++) {
			newest = Math.max(newest, ((QzoneFeed) feeds.get(i)).pubdate);
		}
		if (newest > 0) {
			ScAppStatusMgr.tmpRemindFeedTimeStamp = newest;
		}
		// A missing or non-Integer total becomes 0.
		resp.extraData.putInt("total", intOf(result, "total"));
		notifyChange(RemindFeedIf.FULL_INFO_CONTENT_URI);
		Handler handler = ScAppInterface.getHandler(TabRemindActivity.class);
		Message first = handler.obtainMessage(90311);
		first.setData(data);
		handler.sendMessage(first);
		handler.sendEmptyMessage(313152);
		handler.sendEmptyMessage(90322);
	}

	private void onAddMood(FromServiceMsg resp, UniAttribute result) {
		Bundle data = new Bundle();
		data.putInt("QZ_requestType", REQUEST_ADD_MOOD);
		if (result == null) {
			ScAppInterface.showResponseMsg(data, resp);
			return;
		}
		String tid = (String) result.get("tid");
		// A missing tid is sent as an empty string, so the screen never reads null.
		data.putString("tid", tid != null ? tid : "");
		Handler handler = ScAppInterface.getHandler(QZonePublishMoodActivity.class);
		Message added = handler.obtainMessage(MSG_MOOD_ADDED);
		added.setData(data);
		handler.sendMessage(added);
	}

	private void onPortraits(FromServiceMsg resp, UniAttribute result) {
		if (result == null) {
			return;
		}
		HashMap portraits = (HashMap) result.get("portraits");
		if (portraits == null) {
			return;
		}
		for (Iterator it = portraits.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys must be Long and values String; any other type throws ClassCastException at
			// this point.
			ScCacheMgr.putUserIconUrl(((Long) entry.getKey()).longValue(), (String) entry.getValue());
		}
		// The feed tab gets 315 only when at least one address arrived.
		if (!portraits.isEmpty()) {
			ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(315);
		}
	}

	private void onMood(ToServiceMsg msg, UniAttribute result) {
		if (result == null) {
			return;
		}
		// The mood's owner is passed for both of modifyMoodFeed's owner arguments.
		long ouin = msg.extraData.getLong("targetUin");
		// Flags missing from the reply count as false.
		Boolean islike = (Boolean) result.get("islike");
		Boolean isforward = (Boolean) result.get("isforward");
		// replylist is passed unchanged and is null when the reply lacks it.
		QZoneServiceImpl.modifyMoodFeed(msg.extraData.getLong("uin"), ouin, ouin, msg.extraData.getString("smoodId"),
				intOf(result, "cmtnum"), (ArrayList) result.get("replylist"), intOf(result, "orisum"),
				intOf(result, "likecnt"), islike != null && islike.booleanValue(),
				isforward != null && isforward.booleanValue());
		ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(315);
	}

	private static ArrayList feedsOf(UniAttribute result) {
		ArrayList feeds = (ArrayList) result.get("feeds");
		return feeds != null ? feeds : new ArrayList();
	}

	private static int intOf(UniAttribute result, String key) {
		Object value = result.get(key);
		// Any non-Integer value, a Long or null included, gives 0.
		return value instanceof Integer ? ((Integer) value).intValue() : 0;
	}

	private static void notifyChange(android.net.Uri uri) {
		Context context = ctx;
		// Skipped once ctx is null.
		if (context != null) {
			context.getContentResolver().notifyChange(uri, null);
		}
	}
}
