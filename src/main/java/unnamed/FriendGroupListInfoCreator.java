/*
 * Parcelable creator for FriendGroupListInfo; newArray returns a typed array of the requested
 * size, filled with nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qq.kddi.service.friendlist.remote.FriendGroupListInfo;

/**
 * Rebuilds a FriendGroupListInfo from a parcel through its Parcel constructor.
 */
public class FriendGroupListInfoCreator implements Parcelable.Creator
{
  public Object createFromParcel(Parcel in)
  {
    return new FriendGroupListInfo(in);
  }

  public Object[] newArray(int size)
  {
    return new FriendGroupListInfo[size];
  }
}
