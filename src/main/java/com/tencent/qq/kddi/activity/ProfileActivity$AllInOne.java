package com.tencent.qq.kddi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AllInOneCreator;

public class ProfileActivity$AllInOne
    implements Parcelable
{
  public String nickname;
  public String signature;
  public String city;
  public String province;
  public String remark;
  public String birthday;
  /**
   * A value of -1 in gender, status or age marks it as unknown.
   */
  public int gender = -1;
  public byte status = -1;
  public short age = -1;
  public boolean isFriend = false;
  public boolean isBlocked = false;
  public byte displayMode = 2;
  public String uin;
  public int type;
  /**
   * The face id to show, -1 when none was passed (the card's is shown then).
   */
  public short level = -1;
  public boolean isVip = false;
  public String faceUrl;
  public String location;
  /**
   * A troop's join option (cGroupOption) for the troop kinds.
   */
  public byte platform;

  public ProfileActivity$AllInOne()
  {
    this((byte)0);
  }

  /**
   * Leaves every field at its declared default, with uin null and type 0.
   */
  private ProfileActivity$AllInOne(byte paramByte)
  {
  }

  public ProfileActivity$AllInOne(String paramString, int paramInt)
  {
    this.uin = paramString;
    this.type = paramInt;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * The field order here must match the order AllInOneCreator reads; age and level are widened to
   * an int and booleans are written as one byte each, 1 or 0.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.uin);
    paramParcel.writeString(this.nickname);
    paramParcel.writeString(this.signature);
    paramParcel.writeInt(this.gender);
    paramParcel.writeByte(this.status);
    paramParcel.writeInt(this.age);
    paramParcel.writeString(this.city);
    paramParcel.writeString(this.province);
    paramParcel.writeInt(this.type);
    paramParcel.writeByte((byte)(this.isFriend ? 1 : 0));
    paramParcel.writeString(this.remark);
    paramParcel.writeByte((byte)(this.isBlocked ? 1 : 0));
    paramParcel.writeByte(this.displayMode);
    paramParcel.writeString(this.birthday);
    paramParcel.writeByte(this.platform);
    paramParcel.writeInt(this.level);
    paramParcel.writeByte((byte)(this.isVip ? 1 : 0));
    paramParcel.writeString(this.faceUrl);
    paramParcel.writeString(this.location);
  }

  public static final Parcelable.Creator CREATOR;

  static
  {
    CREATOR = new AllInOneCreator();
  }
}
