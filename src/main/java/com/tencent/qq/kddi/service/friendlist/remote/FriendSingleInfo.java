/*
 * Holds one friend's profile fields and parcels them in the order uin, name, signature, faceId,
 * status, sqqType, groupId, alias; readFromParcel must follow that same order and those same
 * types.
 */
package com.tencent.qq.kddi.service.friendlist.remote;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.FriendSingleInfoCreator;

public class FriendSingleInfo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new FriendSingleInfoCreator();

	public String selfUin = "";
	public String uin = "";
	public String name = "";
	public String signature = "";
	public int faceId;
	public int status;
	public byte sqqType;
	public int groupId;
	public String alias = "";

	public FriendSingleInfo() {
	}

	public FriendSingleInfo(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// selfUin is not written, so an instance read from a Parcel keeps selfUin at its field
		// initializer.
		out.writeString(uin);
		out.writeString(name);
		out.writeString(signature);
		out.writeInt(faceId);
		out.writeInt(status);
		out.writeByte(sqqType);
		out.writeInt(groupId);
		out.writeString(alias);
	}

	/**
	 * Public so that FriendListInfo can fill each new list element in place from the shared
	 * Parcel.
	 */
	public final void readFromParcel(Parcel in) {
		uin = in.readString();
		name = in.readString();
		signature = in.readString();
		faceId = in.readInt();
		status = in.readInt();
		sqqType = in.readByte();
		groupId = in.readInt();
		alias = in.readString();
	}
}
