/*
 * Parcelable holder for one troop's uin and its list of stTroopMemberInfo. writeToParcel sends the
 * troop uin, the member count, then MemberUin, FaceId, Age, Gender, Nick and Status for each
 * member. readFromParcel rebuilds new stTroopMemberInfo objects from that exact sequence.
 */
package com.tencent.qq.kddi.service.friendlist.remote;

import android.os.Parcel;
import android.os.Parcelable;

import friendlist.stTroopMemberInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.TroopMemberCreator;

public class TroopMember implements Parcelable {

    public static final Parcelable.Creator CREATOR = new TroopMemberCreator();

    public long groupUin;
    public List memberList;

    public TroopMember() {
        this.groupUin = 0L;
        this.memberList = new ArrayList();
    }

    private TroopMember(long inGroupUin, List inMemberList) {
        this.groupUin = inGroupUin;
        this.memberList = inMemberList;
    }

    public TroopMember(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is swapped for an empty one in place, so a count of 0 is sent.
        if (memberList == null) {
            memberList = new ArrayList();
        }
        dest.writeLong(groupUin);
        dest.writeInt(memberList.size());
        for (int contactsCount = 0; contactsCount < memberList.size(); contactsCount++) {
            stTroopMemberInfo member = (stTroopMemberInfo) memberList.get(contactsCount);
            dest.writeLong(member.MemberUin);
            // FaceId goes out as an int and the reader narrows it back with a short cast, so the
            // value must fit a short: for example, 40000 would read back as -25536.
            dest.writeInt(member.FaceId);
            dest.writeByte(member.Age);
            dest.writeByte(member.Gender);
            dest.writeString(member.Nick);
            dest.writeByte(member.Status);
        }
    }

    private void readFromParcel(Parcel in) {
        groupUin = in.readLong();
        int membersCount = in.readInt();
        memberList = new ArrayList();
        for (int i = 0; i < membersCount; i++) {
            stTroopMemberInfo member = new stTroopMemberInfo();
            member.MemberUin = in.readLong();
            member.FaceId = (short) in.readInt();
            member.Age = in.readByte();
            member.Gender = in.readByte();
            member.Nick = in.readString();
            member.Status = in.readByte();
            memberList.add(member);
        }
    }

}
