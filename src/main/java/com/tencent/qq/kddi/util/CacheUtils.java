/*
 * Caches Friends and FriendMore rows per uin in two HashMaps, loading a row from the account's
 * EntityManager the first time it is asked for and serving it from the map afterwards. Writes go
 * through the synchronized put methods, while reads and clears are not synchronized.
 */
package com.tencent.qq.kddi.util;

import com.tencent.common.app.AppInterface;
import com.tencent.qq.kddi.data.FriendMore;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.message.MessageCache;

import java.util.HashMap;

/**
 * 缓存对象,缓存Friends和FriendMore
 * @see com.tencent.qq.kddi.data.Friends
 */
public class CacheUtils {
	/**
	 * Constant true, so both clear methods always empty their maps.
	 */
	private static final boolean cacheEnable = true;
	public MessageCache messageCache;
	//TODO HashMap, 会不会有同步问题
	public HashMap friendsCache = new HashMap();
	public HashMap friendMoreCache = new HashMap();
	AppInterface app;
	
	public CacheUtils(AppInterface app) {
		this.app = app;
	}
	
	/**
	 * 所有cache清空
	 */
	public final void clearAll() {
		if (cacheEnable) {
			friendsCache.clear();
			friendMoreCache.clear();
		}
	}

	/**
	 * 清空friend
	 */
	public final void clearFriends() {
		if (cacheEnable)
			friendsCache.clear();
	}
	
	/**
	 * 获取好友, 缓存中没有则从数据库中取出来
	 * @param fuin
	 * @return
	 */
	
	public final Friends getFriends(String fuin) {
		Friends friend = null;
		// Uses containsKey rather than a null check: whatever find returned, including null, is
		// stored, and later calls return that stored value without querying again.
		if (friendsCache.containsKey(fuin))
			friend = (Friends) friendsCache.get(fuin);
		else {
			// FIXME 这边每次put进去的都是同一份incache对象, 只缓存了一次, 如果数据库有变化,cache就脏了, 要注意更新
			EntityManager em = this.app.getEntityManagerFactory(this.app.getAccount())
					.createEntityManager();
			friend = (Friends) em.find(Friends.class, fuin);
			em.close();
			putFriends(fuin, friend);
		}
		return friend;
	}

	public final synchronized void putFriends(String fuin, Friends friend) {
		friendsCache.put(fuin, friend);
	}

	
	/**
	 * 获取QQ号 friendMore表
	 * @param fuin
	 * @return
	 */
	
	private FriendMore getFriendMore(String fuin) {
		FriendMore friendMore = null;
		// Same containsKey and load-once rule as getFriends, applied to the FriendMore map.
		if (friendMoreCache.containsKey(fuin))
			friendMore = (FriendMore) friendMoreCache.get(fuin);
		else {
			// FIXME 这边每次put进去的都是同一份incache对象, 只缓存了一次, 如果数据库有变化,cache就脏了, 要注意更新
			EntityManager em = app.getEntityManagerFactory(
					app.getAccount()).createEntityManager();
			friendMore = (FriendMore) em.find(FriendMore.class,fuin);
			em.close();
			putFriendMore(fuin, friendMore);
		}
		return friendMore;
	}
	
	public final synchronized void putFriendMore(String fuin, FriendMore friendMore) {
		friendMoreCache.put(fuin, friendMore);
	}
}
