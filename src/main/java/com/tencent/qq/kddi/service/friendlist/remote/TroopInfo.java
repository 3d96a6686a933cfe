/*
 * Wraps a stTroopInfo so it can cross a Parcel, writing GroupUin, GroupType, GroupFlag,
 * GroupOwnerUin, GroupNameLen and strGroupName in that order and reading them back the same way.
 */
package com.tencent.qq.kddi.service.friendlist.remote;

import android.os.Parcel;
import android.os.Parcelable;

import friendlist.stTroopInfo;

import unnamed.TroopInfoCreator;

public class TroopInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new TroopInfoCreator();

    public stTroopInfo troopInfo;


    public TroopInfo() {
        this.troopInfo = new stTroopInfo();
    }

    private TroopInfo(stTroopInfo inTroopInfo) {
        this.troopInfo = inTroopInfo;
    }

    public TroopInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these six fields are parcelled; other stTroopInfo fields, such as GroupFace, are
        // not sent.
        dest.writeLong(troopInfo.GroupUin);
        dest.writeByte(troopInfo.GroupType);
        dest.writeInt(troopInfo.GroupFlag);
        dest.writeLong(troopInfo.GroupOwnerUin);
        dest.writeByte(troopInfo.GroupNameLen);
        dest.writeString(troopInfo.strGroupName);
    }

    private void readFromParcel(Parcel in) {
        // The Parcel constructor reaches this point with troopInfo still null, so the object is
        // created before any field is filled.
        if (troopInfo == null) {
            troopInfo = new stTroopInfo();
        }
        troopInfo.GroupUin = in.readLong();
        troopInfo.GroupType = in.readByte();
        troopInfo.GroupFlag = in.readInt();
        troopInfo.GroupOwnerUin = in.readLong();
        troopInfo.GroupNameLen = in.readByte();
        troopInfo.strGroupName = in.readString();
    }

}
