/*
 * Holds the current account's in-memory views of stored conversations, profiles and head
 * addresses, in static maps guarded by the class lock. initRecentMsgCache rebuilds conversations
 * and profiles from the DAOs, and every refresh goes through it, including saveRecentMsgCache.
 * updateRecentUserAndMsgCache copies newly known profiles into the conversations and writes
 * changed ones back. Readers scan the conversation map for the newest entry and the unread totals,
 * and the head address map fills lazily from its DAO.
 */
package com.tencent.sc.app;

import android.database.Cursor;

import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.data.MessageRecord;
import com.tencent.sc.data.MessageRecordDAO;
import com.tencent.sc.data.UserIconUrl;
import com.tencent.sc.data.UserIconUrlDAO;
import com.tencent.sc.data.UserInfo;
import com.tencent.sc.data.UserInfoDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The caches of the sc module, for the current account:
 * recentMsgCache - the conversations the message box shows (msgType 1, isShow 1), by uin, as stored;
 * recentUserCache - the profiles of the people who wrote (UserInfo), by uin;
 * UserIconUrlMap - the head image addresses of the feed authors, by uin (Long);
 * userInfoCache - nickname and face of a caller of a video request, by uin: {nickName, faceId}.
 */
public class ScCacheMgr {

	/**
	 * Keyed by record.uin as read; if two rows share a uin, the later one in cursor order replaces
	 * the earlier.
	 */
	public static HashMap recentMsgCache = new HashMap();

	/**
	 * Keyed by String.valueOf(info.uin), so lookups with a record's string uin match.
	 */
	public static HashMap recentUserCache = new HashMap();

	/**
	 * Keyed by Long, unlike the string-keyed maps; lookups must box the uin the same way.
	 */
	public static HashMap UserIconUrlMap = new HashMap();

	public static HashMap userInfoCache = new HashMap();

	/** Loads the caches of the account from its database; empties them when there is none. */
	public static synchronized void initRecentMsgCache(String uin) {
		// Cleared first, so a null uin leaves empty caches instead of the previous account's
		// entries.
		recentMsgCache.clear();
		recentUserCache.clear();
		if (uin == null) {
			return;
		}
		// The query filters only by type and visibility, not by uin; the uin only decides whether
		// loading happens at all.
		Cursor cursor = MessageRecordDAO.getInstance().queryRecords("msgType=? and isShow=?",
				new String[] { "1", "1" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MessageRecord record = new MessageRecord();
				record.readFrom(cursor);
				recentMsgCache.put(record.uin, record);
			}
			cursor.close();
		}
		ArrayList users = UserInfoDAO.getInstance().getAllUserInfos();
		for (int i = 0; i < users.size(); i++) {
			UserInfo info = (UserInfo) users.get(i);
			recentUserCache.put(String.valueOf(info.uin), info);
		}
	}

	/**
	 * After received messages were stored: the cache takes them over from the database (with
	 * their unread counts).
	 */
	public static void saveRecentMsgCache(List messageInfos) {
		if (messageInfos == null || messageInfos.size() == 0) {
			return;
		}
		// Only whether the list is non-empty matters; the whole cache is reloaded, so unread
		// counts come from the database.
		initRecentMsgCache(AccountInfo.uin);
	}

	/**
	 * The profiles changed: the conversations of the people whose profile is now known get their
	 * nickname and face, in the cache and in the database.
	 */
	public static synchronized void updateRecentUserAndMsgCache() {
		if (AccountInfo.uin == null) {
			return;
		}
		recentUserCache.clear();
		ArrayList users = UserInfoDAO.getInstance().getAllUserInfos();
		for (int i = 0; i < users.size(); i++) {
			UserInfo info = (UserInfo) users.get(i);
			recentUserCache.put(String.valueOf(info.uin), info);
		}
		for (Iterator it = recentMsgCache.values().iterator(); it.hasNext();) {
			MessageRecord record = (MessageRecord) it.next();
			UserInfo info = (UserInfo) recentUserCache.get(record.uin);
			// People whose name is not known yet keep the conversation's current nickname and
			// face.
			if (info == null || info.name == null) {
				continue;
			}
			// Writes only when the name or face differs, e.g. name "Ann" against a stored null;
			// unchanged records cause no database write.
			if (!info.name.equals(record.nickName) || info.faceID != record.faceId) {
				record.nickName = info.name;
				record.faceId = info.faceID;
				MessageRecordDAO.getInstance().insertOrUpdateRecord(record);
			}
		}
	}

	/** The profile of a person who wrote, or null when it is not known yet. */
	public static synchronized UserInfo getRecentUserInfo(String uin) {
		return (UserInfo) recentUserCache.get(uin);
	}

	/** The newest conversation of the message box, or null. */
	public static synchronized MessageRecord getLastMessage() {
		MessageRecord last = null;
		for (Iterator it = recentMsgCache.values().iterator(); it.hasNext();) {
			MessageRecord record = (MessageRecord) it.next();
			// Strict greater-than keeps the first of equal times found; HashMap order is
			// unspecified, so ties may resolve either way.
			if (last == null || record.msgTime > last.msgTime) {
				last = record;
			}
		}
		return last;
	}

	/**
	 * The unread messages of all conversations; with withRemind the unread notices of the feeds
	 * count too.
	 */
	public static synchronized int getUnreadMsgNumTotal(boolean withRemind) {
		int total = 0;
		for (Iterator it = recentMsgCache.values().iterator(); it.hasNext();) {
			// Example: conversations with 2 and 3 unread plus 4 feed notices give 5 without remind
			// and 9 with it.
			total += ((MessageRecord) it.next()).unreadNum;
		}
		if (withRemind) {
			total += MsgNotifacation.getInstance().getQzoneUnreadNum();
		}
		return total;
	}

	/** Stores the head image address of a feed author. */
	public static void putUserIconUrl(long uin, String url) {
		UserIconUrl iconUrl = new UserIconUrl();
		iconUrl.uin = uin;
		iconUrl.url = url;
		// The database write happens outside the lock, and the map is updated afterwards.
		UserIconUrlDAO.getInstance().saveUserIconUrl(iconUrl);
		synchronized (ScCacheMgr.class) {
			UserIconUrlMap.put(Long.valueOf(uin), url);
		}
	}

	/** The head image address of a feed author: cached, else stored, else null. */
	public static String getUserIconUrl(long uin) {
		synchronized (ScCacheMgr.class) {
			String url = (String) UserIconUrlMap.get(Long.valueOf(uin));
			if (url != null) {
				return url;
			}
		}
		// The lock is released during the DAO load, so two callers may both load the address and
		// store the same value.
		UserIconUrl stored = (UserIconUrl) UserIconUrlDAO.getInstance().loadUserIconUrl(uin);
		// A missing row or null url is not cached, so each call for that uin queries the DAO
		// again.
		if (stored == null || stored.url == null) {
			return null;
		}
		synchronized (ScCacheMgr.class) {
			UserIconUrlMap.put(Long.valueOf(uin), stored.url);
		}
		return stored.url;
	}
}
