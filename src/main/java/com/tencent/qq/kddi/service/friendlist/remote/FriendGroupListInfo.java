/*
 * Carries a result code and a list of FriendGroupInfo across a Parcel. writeToParcel writes the
 * code, then the list size, then each group's five fields in the same order as
 * FriendGroupInfo.writeFields. readFromParcel reads that layout back into fresh FriendGroupInfo
 * objects. totalCount is not part of the parcel, so a copy read back holds 0.
 */
package com.tencent.qq.kddi.service.friendlist.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendGroupListInfoCreator;

public class FriendGroupListInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new FriendGroupListInfoCreator();

    public int resultCode;
    public List groupList;
    public int totalCount;

    public FriendGroupListInfo() {
        this.resultCode = 0;
        this.groupList = new ArrayList();
    }

    private FriendGroupListInfo(int inResultCode, List inGroupList) {
        this.resultCode = inResultCode;
        this.groupList = inGroupList;
    }

    public FriendGroupListInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is replaced in place by an empty one, so a size of 0 is written and the
        // reader gets an empty list; this changes the object being written.
        if (groupList == null) {
            groupList = new ArrayList();
        }
        dest.writeInt(resultCode);
        dest.writeInt(groupList.size());
        for (int friendsCount = 0; friendsCount < groupList.size(); friendsCount++) {
            // Each element must be a FriendGroupInfo, otherwise the cast throws
            // ClassCastException.
            FriendGroupInfo theGroup = (FriendGroupInfo) groupList.get(friendsCount);
            dest.writeString(theGroup.selfUin);
            dest.writeString(theGroup.groupName);
            dest.writeInt(theGroup.groupId);
            dest.writeInt(theGroup.friendCount);
            dest.writeInt(theGroup.onlineFriendCount);
        }
    }

    private void readFromParcel(Parcel in) {
        resultCode = in.readInt();
        int groupCount = in.readInt();
        groupList = new ArrayList();
        for (int i = 0; i < groupCount; i++) {
            FriendGroupInfo group = new FriendGroupInfo();
            group.selfUin = in.readString();
            group.groupName = in.readString();
            group.groupId = in.readInt();
            group.friendCount = in.readInt();
            group.onlineFriendCount = in.readInt();
            groupList.add(group);
        }
    }

}
