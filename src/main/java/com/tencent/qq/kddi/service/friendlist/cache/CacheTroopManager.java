/*
 * Caches troop data for an account in local storage: the account's troop list with each troop's
 * uin and code, each troop's members and remarks, and each troop's info record. The per-account
 * troop rows written by saveTroopNums carry the timestamp that gates the member, remark and info
 * loads. Those loads return null unless the (account, troop) row exists and is under two hours
 * old. Saving members, remarks or info refreshes that row's time. Troop codes are also kept in an
 * in-memory map, so getTroopCode can answer without a query.
 */
package com.tencent.qq.kddi.service.friendlist.cache;

import android.content.ContentValues;

import com.tencent.qq.kddi.service.friendlist.storage.StorageTroopInfo;
import com.tencent.qq.kddi.service.friendlist.storage.StorageTroopMember;
import com.tencent.qq.kddi.service.friendlist.storage.StorageTroopRemark;
import com.tencent.qq.kddi.service.friendlist.storage.StorageTroopSelfInfo;
import com.tencent.qq.kddi.service.storageutil.StorageManager;

import friendlist.GetTroopRemarkResp;
import friendlist.stTroopInfo;
import friendlist.stTroopMemberInfo;
import friendlist.stTroopNum;
import friendlist.stTroopRemarkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CacheTroopManager {

    /**
     * 缓存文件有效期
     */
    private static final int TIME_OVERDUE = 2 * 60 * 60 * 1000;

    /**
     * Maps troop uin text to troop code text. Only saveTroopNums and a storage hit in getTroopCode
     * add entries, and nothing here removes them.
     */
    private ConcurrentHashMap troopCodes = new ConcurrentHashMap();

    public CacheTroopManager(){
        // Takes a hold on the shared storage; clear() releases it.
        StorageManager.instance().acquire();
    }

    private static void clear(){
        StorageManager.instance().release();
    }

    /**
     * 保存群号码数据到本地
     */
    synchronized private void saveTroopNums(String uin, List vecTroopNum) {
        if(StorageManager.instance() == null)             return;

        StorageTroopSelfInfo removeStorage = new StorageTroopSelfInfo();
        long currentTime = System.currentTimeMillis();
        // Every troop row of the account is deleted before inserting. Troops missing from the new
        // list drop out, and all timestamps restart together.
        StorageManager.instance().deleteRows(removeStorage, StorageTroopSelfInfo.TABLE_TROOPSELF_INFO, "uin=?", new String[] {uin});
        List storageSelfInfoList = new ArrayList();
        for(int i = 0; i < vecTroopNum.size(); i++) {
            StorageTroopSelfInfo storageSelfInfo = new StorageTroopSelfInfo();
            storageSelfInfo.setUin(uin);
            storageSelfInfo.setTroopUin(((stTroopNum)vecTroopNum.get(i)).GroupUin);
            storageSelfInfo.setTroopCode(((stTroopNum)vecTroopNum.get(i)).GroupCode);
            // All rows share one save time, so the list ages as a unit.
            storageSelfInfo.setTime(currentTime);
            storageSelfInfoList.add(storageSelfInfo);
            // Keeps the in-memory code map in step with storage, so later getTroopCode calls skip
            // the query.
            troopCodes.put(String.valueOf(storageSelfInfo.getTroopUin()), String.valueOf(storageSelfInfo.getTroopCode()));
        }

        StorageManager.instance().insertAll(storageSelfInfoList);
    }

    /**
     * 自己的群号码信息列表
     */
    synchronized private List loadTroopNums(String uin) {
        if(StorageManager.instance() == null)
            return null;

        List storageSelfList = StorageManager.instance().queryList(new StorageTroopSelfInfo(), StorageTroopSelfInfo.TABLE_TROOPSELF_INFO, null, "uin=?", new String[] {uin}, null, null, null);
        if(storageSelfList != null && storageSelfList.size() > 0)
        {
            long currentTime = System.currentTimeMillis();
            List returnList = new ArrayList();
            for(int i = 0; i < storageSelfList.size(); i++)
            {
                stTroopNum troopNum = new stTroopNum();
                StorageTroopSelfInfo storageSelfInfo = (StorageTroopSelfInfo)storageSelfList.get(i);
                // One stale row voids the whole list, and the method returns null rather than a
                // partial list. Saves of members, remarks or info refresh single rows, so the
                // oldest row decides.
                if(currentTime - storageSelfInfo.getTime() > TIME_OVERDUE)
                {
                    return null;
                } else
                {
                    troopNum.GroupUin = storageSelfInfo.getTroopUin();
                    troopNum.GroupCode = storageSelfInfo.getTroopCode();
                    returnList.add(troopNum);
                }
            }

            return returnList;
        } else
        {
            return null;
        }
    }

    /**
     * 保存群成员信息列表到本地
     */
    synchronized private void saveTroopMembers(String uin, String troopUin, String troopCode, List vecStTroopMemberInfo) {

        if (StorageManager.instance() == null)  return;

        List troopMemberInfoList = new ArrayList();
        // arg[i] pairs with troopMemberInfoList entry i as (troop uin, member uin), the key
        // replaceAll matches on. Unlike saveTroopNums, nothing is deleted first.
        String[][] arg = new String[vecStTroopMemberInfo.size()][2];
        for(int i = 0; i < vecStTroopMemberInfo.size(); i++) {
            StorageTroopMember storageMember = new StorageTroopMember();
            storageMember.memberInfo = (stTroopMemberInfo) vecStTroopMemberInfo.get(i);
            storageMember.troopUin = troopUin;
            storageMember.troopCode = troopCode;
            troopMemberInfoList.add(storageMember);
            arg[i] = new String[] {troopUin, String.valueOf(((stTroopMemberInfo)vecStTroopMemberInfo.get(i)).MemberUin)};
        }

        StorageManager.instance().replaceAll(troopMemberInfoList, "msf_troop_member", "troopuin=? and memberuin=?", arg);
        // Restarts the two-hour window for this troop. If saveTroopNums stored no row for (uin,
        // troopUin), there is nothing to refresh and loads keep returning null.
        updateTroopInfoTime(uin, troopUin);
    }

    /**
     * 获取本地存储的群成员信息列表
     */
    synchronized private List loadTroopMembers(String uin, String troopUin, String troopCode) {
        if(StorageManager.instance() == null)
            return null;

        StorageTroopSelfInfo storageSelf = getStorageSelfInfo(uin, troopUin);
        // A troop with no row from saveTroopNums counts as overdue, so members are only served for
        // troops in the saved troop list.
        boolean isOverdueSelfInfo = ((storageSelf == null) ? true : (System.currentTimeMillis() - storageSelf.getTime() > TIME_OVERDUE));
        if(isOverdueSelfInfo)
            return null;
        // Rows are found by troop uin and code, while saves key them by troop uin and member uin.
        // The troopCode field set on save is what this matches.
        List storageMember = StorageManager.instance().queryList(new StorageTroopMember(), "msf_troop_member", null, "troopuin=? and troopcode=?", new String[] {troopUin, troopCode}, null, null, null);
        if(storageMember != null && storageMember.size() > 0) {
            List returnList = new ArrayList();
            for(int i = 0; i < storageMember.size(); i++) {
                stTroopMemberInfo troopMemberInfo = new stTroopMemberInfo();
                returnList.add(((StorageTroopMember)storageMember.get(i)).memberInfo);
            }
            return returnList;
        }
        else {
            return null;
        }
    }

    /***
     * 保存群聊天备注信息
     */
    synchronized private void saveTroopRemarks(String uin, String troopUin, String troopCode,
                                               GetTroopRemarkResp troopRemarkResp) {
        if(StorageManager.instance() == null) return;

        List troopRemarkList = new ArrayList();
        // Same pairing as saveTroopMembers: arg[i] is (troop uin, member uin) for remark i.
        String[][] arg = new String[troopRemarkResp.vecTroopRemark.size()][2];
        for(int i = 0; i < troopRemarkResp.vecTroopRemark.size(); i++) {
            StorageTroopRemark storageRemark = new StorageTroopRemark();
            storageRemark.remarkInfo = troopRemarkResp.vecTroopRemark.get(i);
            storageRemark.troopUin = troopUin;
            storageRemark.troopCode = troopCode;
            troopRemarkList.add(storageRemark);
            arg[i] = new String[] {troopUin, String.valueOf(troopRemarkResp.vecTroopRemark.get(i).MemberUin)};
        }

        StorageManager.instance().replaceAll(troopRemarkList, "msf_troop_remark", "troopuin=? and memberuin=?", arg);
        // Restarts the two-hour window for this troop, as after saving members.
        updateTroopInfoTime(uin, troopUin);
    }

    /***
     * 获取本地的群聊天备注信息
     */
    synchronized private List loadTroopRemarks(String uin, String troopUin, String troopCode) {
        if(StorageManager.instance() == null) return null;

        StorageTroopSelfInfo storageSelf = getStorageSelfInfo(uin, troopUin);
        boolean isOverdueSelfInfo = ((storageSelf == null) ? true : (System.currentTimeMillis() - storageSelf.getTime() > TIME_OVERDUE));
        if(isOverdueSelfInfo) return null;

        List storageRemark = StorageManager.instance().queryList(new StorageTroopRemark(), "msf_troop_remark", null, "troopuin=? and troopcode=?", new String[] {troopUin, troopCode}, null, null, null);
        if(storageRemark != null && storageRemark.size() > 0) {
            List returnList = new ArrayList();
            for(int i = 0; i < storageRemark.size(); i++) {
                stTroopRemarkInfo remarkInfo = new stTroopRemarkInfo();
                returnList.add(((StorageTroopRemark)storageRemark.get(i)).remarkInfo);
            }
            return returnList;
        }
        else {
            return null;
        }
    }

    /***
     * 保存群信息到本地
     */
    synchronized private void saveTroopInfo(String uin, String troopUin, stTroopInfo troopInfo) {
        if(StorageManager.instance() == null)            return;

        StorageTroopInfo storageTroop = new StorageTroopInfo();
        // The delete and the time refresh below key on troopInfo.GroupUin as text. The troopUin
        // argument only fills the stored row's troopUin field, which loadTroopInfo queries along
        // with troopCode.
        StorageManager.instance().deleteRows(storageTroop, "msf_troopinfo", "troopuin=?", new String[] {String.valueOf(troopInfo.GroupUin)});
        storageTroop.troopInfo = troopInfo;
        storageTroop.troopUin = troopUin;
        StorageManager.instance().save(storageTroop);
        updateTroopInfoTime(uin, String.valueOf(troopInfo.GroupUin));
    }

    /***
     * 从本地获取群数据
     */
    synchronized private stTroopInfo loadTroopInfo(String uin, String troopUin, String troopCode) {
        if(StorageManager.instance() == null)
            return null;

        StorageTroopSelfInfo storageSelf = getStorageSelfInfo(uin, troopUin);
        boolean isOverdueSelfInfo = ((storageSelf == null) ? true : (System.currentTimeMillis() - storageSelf.getTime() > TIME_OVERDUE));
        if(isOverdueSelfInfo)
            return null;

        // A stale or missing troop row already returned null above, even when an info record is
        // stored.
        StorageTroopInfo storageTroop = (StorageTroopInfo)StorageManager.instance().queryFirst(new StorageTroopInfo(), "msf_troopinfo", "troopuin=? and troopcode=?", new String[] {troopUin, troopCode});
        return storageTroop != null? storageTroop.troopInfo : null;
    }

    /**
     * 获取暂存的troopCode
     */
    synchronized private String getTroopCode(String fromUin, String toUin) {
        // Memory is checked first. On a miss the code comes from the (fromUin, toUin) troop row
        // and is cached, and null is returned when neither has it. The map is keyed by troop uin
        // alone, so a cached code answers for any fromUin.
        String troopCode = (String)troopCodes.get(toUin);
        if(troopCode == null) {
            StorageTroopSelfInfo selfTroop = getStorageSelfInfo(fromUin, toUin);

            if(selfTroop != null) {
                troopCode = String.valueOf(selfTroop.getTroopCode());
                troopCodes.put(toUin, troopCode);
            }
        }

        return troopCode;
    }

    /**
     * 获取自己的群信息
     */
    private static StorageTroopSelfInfo getStorageSelfInfo(String fromUin, String toUin) {
        // Reads the (account, troop) row from the troop list table, or null.
        StorageTroopSelfInfo storageSelfInfo = (StorageTroopSelfInfo)StorageManager.instance().queryFirst(new StorageTroopSelfInfo(), StorageTroopSelfInfo.TABLE_TROOPSELF_INFO, "uin=? and troopuin=?", new String[] {
                fromUin, toUin
        });
        return storageSelfInfo != null? storageSelfInfo : null;
    }

    /**
     * 验证自己群信息
     */
    private static boolean isOverdue(String uin, String troopUin) {
        // True when the row is missing or its time is over two hours old.
        StorageTroopSelfInfo storageSelf = getStorageSelfInfo(uin, troopUin);
        if(storageSelf == null)
            return true;
        else
            return System.currentTimeMillis() - storageSelf.getTime() > TIME_OVERDUE;
    }

    /**
     * 更新自己的群信息
     */
    private static void updateTroopInfoTime(String uin, String troopUin) {
        StorageTroopSelfInfo selfInfo = getStorageSelfInfo(uin, troopUin);
        // No row means nothing to update; this method never creates one.
        if(selfInfo != null) {
            selfInfo.setTime(System.currentTimeMillis());
            ContentValues values = new ContentValues();
            // Only the time column is written, so the stored troop uin and code are left as they
            // are.
            values.put("time", Long.valueOf(selfInfo.getTime()));
            StorageManager.instance().updateRows(selfInfo, StorageTroopSelfInfo.TABLE_TROOPSELF_INFO, values, "uin=? and troopuin=?", new String[] {
                    uin, troopUin
            });
        }
    }

}
