/*
 * Parcelable holder for a troop uin and its member remarks. It writes the uin, then the remark
 * count, then MemberUin, strNick and strRemark for each stTroopRemarkInfo, and reads them back in
 * the same order into new objects.
 */
package com.tencent.qq.kddi.service.friendlist.remote;

import android.os.Parcel;
import android.os.Parcelable;

import friendlist.stTroopRemarkInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.TroopRemarkCreator;

public class TroopRemark implements Parcelable {

    public static final Parcelable.Creator CREATOR = new TroopRemarkCreator();

    public long troopUin;
    public List remarkList;

    /**
     * troopUin is left at 0 here; only the list is allocated, so writeToParcel has something to
     * size.
     */
    public TroopRemark() {
        this.remarkList = new ArrayList();
    }

    private TroopRemark(long inTroopUin, List inRemarkList) {
        this.troopUin = inTroopUin;
        this.remarkList = inRemarkList;
    }

    public TroopRemark(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list becomes empty in place, so the count written is 0 and the reader builds an
        // empty list.
        if (remarkList == null) {
            remarkList = new ArrayList();
        }
        dest.writeLong(troopUin);
        dest.writeInt(remarkList.size());
        for (int contactsCount = 0; contactsCount < remarkList.size(); contactsCount++) {
            // Elements must be stTroopRemarkInfo, or the cast throws.
            stTroopRemarkInfo remark = (stTroopRemarkInfo) remarkList.get(contactsCount);
            dest.writeLong(remark.MemberUin);
            dest.writeString(remark.strNick);
            dest.writeString(remark.strRemark);
        }
    }

    private void readFromParcel(Parcel in) {
        troopUin = in.readLong();
        int remarkCount = in.readInt();
        remarkList = new ArrayList();
        for (int i = 0; i < remarkCount; i++) {
            stTroopRemarkInfo remark = new stTroopRemarkInfo();
            remark.MemberUin = in.readLong();
            remark.strNick = in.readString();
            remark.strRemark = in.readString();
            remarkList.add(remark);
        }
    }

}
