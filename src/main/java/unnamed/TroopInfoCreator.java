/*
 * Parcelable creator for TroopInfo; newArray returns an array of the asked size with every slot
 * null, for the framework to fill.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qq.kddi.service.friendlist.remote.TroopInfo;

/**
 * Rebuilds a TroopInfo from a parcel through its Parcel constructor.
 */
public class TroopInfoCreator implements Parcelable.Creator
{
  public Object createFromParcel(Parcel in)
  {
    return new TroopInfo(in);
  }

  public Object[] newArray(int size)
  {
    return new TroopInfo[size];
  }
}
