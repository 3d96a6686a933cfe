/*
 * Carries a result code and a list of FriendSingleInfo across a Parcel: the code, then the list
 * size, then each friend written by its own writeToParcel and read back by its readFromParcel.
 * totalCount is not parcelled and reads back as 0.
 */
package com.tencent.qq.kddi.service.friendlist.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendListInfoCreator;

public class FriendListInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new FriendListInfoCreator();

    public int resultCode;
    public List friendList;
    public int totalCount;

    public FriendListInfo() {
        this.resultCode = 0;
        this.friendList = new ArrayList();
    }

    private FriendListInfo(int inResultCode, List inFriendList) {
        this.friendList = inFriendList;
        this.resultCode = inResultCode;
    }

    public FriendListInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Replacing a null list keeps the size call below from throwing and sends a count of 0
        // friends.
        if (friendList == null) {
            friendList = new ArrayList();
        }
        dest.writeInt(resultCode);
        dest.writeInt(friendList.size());
        for (int friendsCount = 0; friendsCount < friendList.size(); friendsCount++) {
            FriendSingleInfo friend = (FriendSingleInfo) friendList.get(friendsCount);
            friend.writeToParcel(dest, flags);
        }
    }

    private void readFromParcel(Parcel in) {
        resultCode = in.readInt();
        int friendCounts = in.readInt();
        friendList = new ArrayList();
        for (int i = 0; i < friendCounts; i++) {
            // Each friend consumes exactly the fields its writeToParcel produced, which keeps the
            // stream aligned for the next friend.
            FriendSingleInfo friend = new FriendSingleInfo();
            friend.readFromParcel(in);
            friendList.add(friend);
        }
    }

}
