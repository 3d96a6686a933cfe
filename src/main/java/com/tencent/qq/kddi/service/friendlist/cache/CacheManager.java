/*
 * Caches an account's friend list and friend groups in local storage and serves them back in
 * pages. Each save writes rows keyed by account and friend uin or group id. It then rewrites one
 * self-info row for the account, holding the save time and the total count the server reported.
 * Each load first needs that self-info row to be under two hours old, then needs the number of
 * stored rows to equal that total. A partly saved list therefore reads as a miss (null). All
 * access goes through the shared StorageManager instance, which the constructor acquires.
 */
package com.tencent.qq.kddi.service.friendlist.cache;

import com.tencent.qq.kddi.service.friendlist.remote.FriendGroupInfo;
import com.tencent.qq.kddi.service.friendlist.remote.FriendGroupListInfo;
import com.tencent.qq.kddi.service.friendlist.remote.FriendListInfo;
import com.tencent.qq.kddi.service.friendlist.remote.FriendSingleInfo;
import com.tencent.qq.kddi.service.friendlist.storage.StorageFriendInfo;
import com.tencent.qq.kddi.service.friendlist.storage.StorageGroupInfo;
import com.tencent.qq.kddi.service.friendlist.storage.StorageSelfInfo;
import com.tencent.qq.kddi.service.storageutil.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    /**
     * 缓存文件有效期
     */
    private static final int TIME_OVERDUE = 2 * 60 * 60 * 1000;

    public CacheManager(){
        // Takes a hold on the shared storage; clear() releases it again.
        StorageManager.instance().acquire();
    }

    private static void clear(){
        StorageManager.instance().release();
    }

    /**
     * 获取好友列表
     */
    synchronized private FriendListInfo loadFriendList(String uin, int index, int count) {

        if (StorageManager.instance() == null) {
            return null;
        }

        StorageSelfInfo selfInfo = getStorageSelfInfo(uin);
        // A missing self-info row counts as overdue, so an account never saved reads as a miss.
        boolean isOverdueSelfInfo = ((selfInfo == null) ? true : (System.currentTimeMillis() - selfInfo.time > TIME_OVERDUE));
        if(isOverdueSelfInfo) {
            return null;
        }

        List<StorageFriendInfo> storageList = StorageManager.instance().queryList(new StorageFriendInfo(),
                StorageFriendInfo.TABLE_FRIENDINFO, null, "selfuin=?",
                new String[]{uin}, null, null, null);

        if(storageList != null && storageList.size() > 0) {
            List<FriendSingleInfo> friendList = new ArrayList<FriendSingleInfo>();
            for(int i=0; i<storageList.size(); i++) {
                friendList.add(storageList.get(i).friendInfo);
            }

            StorageSelfInfo storageSelf = getStorageSelfInfo(uin);

            // friendCount is the server total from the last save, so while only some pages are
            // stored the row count falls short and the whole load misses.
            if(storageSelf.friendCount != friendList.size()) {
                return null;
            }

            // A count of zero asks for everything from index to the end.
            if(count == 0) {
                count = storageSelf.friendCount;
            }

            // From here count becomes the exclusive end index for subList, clamped to the total.
            // With 10 friends, index 8 and count 5 gives 13 > 10, so the end is 10 and two entries
            // come back. Index 2 and count 3 gives end 5, so entries 2 to 4 come back. An index
            // below zero, or at or past the total, returns null.
            if (index >= 0 && index < storageSelf.friendCount) {
                if (index + count > storageSelf.friendCount) {
                    count = storageSelf.friendCount;
                } else {
                    count = index + count;
                }
            } else {
                return null;
            }

            FriendListInfo fli = new FriendListInfo();
            // totalCount is the full stored size, not the page size.
            fli.totalCount = friendList.size();
            fli.friendList = friendList.subList(index, count);

            return fli;
        } else {
            return null;
        }
    }

    /**
     * 获取好友信息
     */
    synchronized private FriendSingleInfo loadFriendSingleInfo(String fromUin, String friendUin) {

        if (StorageManager.instance() == null) {
            return null;
        }

        StorageFriendInfo storageFriend = (StorageFriendInfo) StorageManager.instance().queryFirst(
                new StorageFriendInfo(), StorageFriendInfo.TABLE_FRIENDINFO,
                "selfuin=? and uin=?", new String[]{fromUin, friendUin});

        return (storageFriend != null) ? storageFriend.friendInfo : null;
    }

    /**
     * 保存好友列表
     */
    synchronized private void saveFriendList(String uin, FriendListInfo info){

        if (StorageManager.instance() == null) {
            return;
        }

        List<StorageFriendInfo>  storageList = new ArrayList<StorageFriendInfo>();
        // Row i of args holds the key (account uin, friend uin) for storageList entry i, which
        // replaceAll matches against the "selfuin=? and uin=?" selection.
        String[][] args = new String[info.friendList.size()][2];
        for(int i=0; i<info.friendList.size(); i++) {
            StorageFriendInfo storageFriend = new StorageFriendInfo();
            storageFriend.friendInfo = (FriendSingleInfo) info.friendList.get(i);
            storageList.add(storageFriend);
            args[i] = new String[]{uin, storageFriend.friendInfo.uin};
        }

        // A save that holds the whole list first drops every cached friend row of this account.
        if (info.friendList.size() >= info.totalCount) {
            // Without this, friends missing from a full list would stay cached. A partial page
            // skips the delete and only replaces the rows it carries.
            StorageManager.instance().deleteRows(new StorageFriendInfo(), StorageFriendInfo.TABLE_FRIENDINFO, "selfuin=?", new String[]{uin});
        }
        StorageManager.instance().replaceAll(storageList, StorageFriendInfo.TABLE_FRIENDINFO, "selfuin=? and uin=?", args);

        // The self-info row is rewritten after every save. Its time restarts the two-hour window,
        // and friendCount takes the server total even when only one page was saved.
        StorageSelfInfo selfInfo = getStorageSelfInfo(uin);
        selfInfo = ((selfInfo == null) ? new StorageSelfInfo() : selfInfo);
        selfInfo.time = System.currentTimeMillis();
        selfInfo.uin = uin;
        selfInfo.friendCount = info.totalCount;

        addSelfInfo(selfInfo);
    }

    /**
     * 获取好友分组列表
     */
    synchronized private FriendGroupListInfo loadFriendGroupList(String uin, int index, int count) {
        // Same steps as loadFriendList against the group table: the two-hour check, the row count
        // matched against groupCount, and the same index and count paging.
        if (StorageManager.instance() == null) {
            return null;
        }

        StorageSelfInfo selfInfo = getStorageSelfInfo(uin);
        boolean isOverdueSelfInfo = ((selfInfo == null) ? true : (System.currentTimeMillis() - selfInfo.time > TIME_OVERDUE));
        if(isOverdueSelfInfo) {
            return null;
        }

        List<StorageGroupInfo> storageList = StorageManager.instance().queryList(new StorageGroupInfo(),
                StorageGroupInfo.TABLE_FRIENDGROUPINFO, null, "selfuin=?",
                new String[]{uin}, null, null, null);

        if(storageList != null && storageList.size() > 0) {
            List<FriendGroupInfo> groupList = new ArrayList<FriendGroupInfo>();
            for(int i=0; i<storageList.size(); i++) {
                groupList.add(storageList.get(i).groupInfo);
            }

            StorageSelfInfo storageSelf = getStorageSelfInfo(uin);

            if(storageSelf.groupCount != groupList.size()) {
                return null;
            }

            if(count == 0) {
                count = storageSelf.groupCount;
            }

            if (index >= 0 && index < storageSelf.groupCount) {
                if (index + count > storageSelf.groupCount) {
                    count = storageSelf.groupCount;
                } else {
                    count = index + count;
                }
            } else {
                return null;
            }

            FriendGroupListInfo fgli = new FriendGroupListInfo();
            fgli.totalCount = groupList.size();
            fgli.groupList = groupList.subList(index, count);

            return fgli;
        } else {
            return null;
        }
    }

    /**
     * 保存好友分组信息
     */
    synchronized private void saveFriendGroupList(String uin, FriendGroupListInfo info) {

        if (StorageManager.instance() == null) {
            return;
        }

        // An empty group list writes nothing, not even the self-info time, so the cache keeps its
        // previous groups and age.
        if(info.groupList.size() > 0) {
            List<StorageGroupInfo> storageList = new ArrayList<StorageGroupInfo>();
            String[][] args = new String[info.groupList.size()][2];

            for (int i = 0; i < info.groupList.size(); i++) {
                StorageGroupInfo storageGroup = new StorageGroupInfo();
                storageGroup.groupInfo = (FriendGroupInfo) info.groupList.get(i);
                storageList.add(storageGroup);
                // Groups are keyed by account uin and groupId as text, matching the "selfuin=? and
                // group_id=?" selection below.
                args[i] = new String[]{uin, String.valueOf(storageGroup.groupInfo.groupId)};
            }

            // A save that holds the whole list first drops every cached group row of this account.
            if (info.groupList.size() >= info.totalCount) {
                StorageManager.instance().deleteRows(new StorageGroupInfo(), StorageGroupInfo.TABLE_FRIENDGROUPINFO, "selfuin=?", new String[]{uin});
            }
            StorageManager.instance().replaceAll(storageList, StorageGroupInfo.TABLE_FRIENDGROUPINFO, "selfuin=? and group_id=?", args);

            StorageSelfInfo selfInfo = getStorageSelfInfo(uin);
            selfInfo = ((selfInfo == null) ? new StorageSelfInfo() : selfInfo);
            selfInfo.time = System.currentTimeMillis();
            selfInfo.uin = uin;
            // Only groupCount changes here; friendCount read back from the existing row stays in
            // the object that is saved again.
            selfInfo.groupCount = info.totalCount;

            addSelfInfo(selfInfo);
        }
    }

    /**
     * 获取自身信息
     */
    private static StorageSelfInfo getStorageSelfInfo(String uin) {
        // Reads the self-info row for the account from "msf_friendlist_selfinfo", or null when
        // none is stored.
        StorageSelfInfo storageSelf = (StorageSelfInfo) StorageManager.instance().queryFirst(new StorageSelfInfo(), "msf_friendlist_selfinfo", "uin=?", new String[]{uin});
        return (storageSelf != null) ? storageSelf : null;
    }

    /**
     * 判断缓存是否过期
     */
    private static boolean isOverdue(String uin) {
        StorageSelfInfo storageSelf = getStorageSelfInfo(uin);
        if(storageSelf == null) {
            return true;
        } else {
            return (System.currentTimeMillis() - storageSelf.time > TIME_OVERDUE);
        }
    }

    /**
     * 更新自身信息
     */
    private static void addSelfInfo(StorageSelfInfo selfInfo) {
        if (StorageManager.instance() == null) {
            return;
        }
        // Deleting by uin before saving leaves a single self-info row per account for queryFirst
        // to find.
        StorageManager.instance().deleteRows(selfInfo, "msf_friendlist_selfinfo", "uin=?", new String[]{selfInfo.uin});
        StorageManager.instance().save(selfInfo);
    }
}
