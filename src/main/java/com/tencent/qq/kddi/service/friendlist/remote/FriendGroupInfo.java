/*
 * Holds one friend group's name and counts and copies them to and from an Android Parcel in a
 * fixed order: selfUin, groupName, groupId, friendCount, onlineFriendCount.
 */
package com.tencent.qq.kddi.service.friendlist.remote;

import android.os.Parcel;

public class FriendGroupInfo {


    public String selfUin;
    public String groupName;
    public int groupId;
    public int friendCount;
    public int onlineFriendCount;

    public final void writeFields(Parcel out) {
        out.writeString(selfUin);
        out.writeString(groupName);
        out.writeInt(groupId);
        out.writeInt(friendCount);
        out.writeInt(onlineFriendCount);
    }

    /**
     * Must read in exactly the order and types writeFields writes, since a Parcel carries no field
     * tags.
     */
    public final void readFields(Parcel in) {
        selfUin = in.readString();
        groupName = in.readString();
        groupId = in.readInt();
        friendCount = in.readInt();
        onlineFriendCount = in.readInt();
    }

}
