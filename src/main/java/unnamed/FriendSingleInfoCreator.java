/*
 * Parcelable creator for FriendSingleInfo; newArray returns a typed array of the requested size,
 * filled with nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qq.kddi.service.friendlist.remote.FriendSingleInfo;

/**
 * Rebuilds a FriendSingleInfo from a parcel through its Parcel constructor.
 */
public class FriendSingleInfoCreator implements Parcelable.Creator
{
  public Object createFromParcel(Parcel in)
  {
    return new FriendSingleInfo(in);
  }

  public Object[] newArray(int size)
  {
    return new FriendSingleInfo[size];
  }
}
