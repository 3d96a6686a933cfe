/*
 * Rebuilds a profile-parameter object from a parcel by reading its fields one after another. A
 * parcel carries no field names, so each read takes the next value. The order and type of every
 * read must match what the writing side put in, or every later field is shifted.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;

/**
 * Rebuilds a profile's parameters (ProfileActivity$AllInOne) from a parcel, in the order
 * writeToParcel writes them.
 */
public class AllInOneCreator implements Parcelable.Creator
{
  public Object createFromParcel(Parcel in)
  {
    ProfileActivity$AllInOne info = new ProfileActivity$AllInOne();
    info.uin = in.readString();
    info.nickname = in.readString();
    info.signature = in.readString();
    info.gender = in.readInt();
    info.status = in.readByte();
    // Age travels as a full int and is narrowed to short here, so values outside the short range
    // wrap instead of failing.
    info.age = ((short)in.readInt());
    info.city = in.readString();
    info.province = in.readString();
    info.type = in.readInt();
    // Flags travel as one byte each; only 1 reads as true, and any other byte reads as false.
    info.isFriend = in.readByte() == 1;
    info.remark = in.readString();
    info.isBlocked = in.readByte() == 1;
    info.displayMode = in.readByte();
    info.birthday = in.readString();
    info.platform = in.readByte();
    info.level = ((short)in.readInt());
    info.isVip = in.readByte() == 1;
    info.faceUrl = in.readString();
    info.location = in.readString();
    return info;
  }

  public Object[] newArray(int size)
  {
    // The array has the concrete element type, as Parcelable.Creator asks; its slots start out
    // null.
    return new ProfileActivity$AllInOne[size];
  }
}
