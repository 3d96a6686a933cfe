/*
 * Parcelable creator for TroopMember; newArray returns an array of the asked size with every slot
 * null, for the framework to fill.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qq.kddi.service.friendlist.remote.TroopMember;

/**
 * Rebuilds a TroopMember from a parcel through its Parcel constructor.
 */
public class TroopMemberCreator implements Parcelable.Creator
{
  public Object createFromParcel(Parcel in)
  {
    return new TroopMember(in);
  }

  public Object[] newArray(int size)
  {
    return new TroopMember[size];
  }
}
