/*
 * Parcelable creator for FriendListInfo; newArray returns a typed array of the requested size,
 * filled with nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qq.kddi.service.friendlist.remote.FriendListInfo;

/**
 * Rebuilds a FriendListInfo from a parcel through its Parcel constructor.
 */
public class FriendListInfoCreator implements Parcelable.Creator
{
  public Object createFromParcel(Parcel in)
  {
    return new FriendListInfo(in);
  }

  public Object[] newArray(int size)
  {
    return new FriendListInfo[size];
  }
}
