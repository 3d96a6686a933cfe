/*
 * Parcelable creator for TroopRemark; newArray returns an array of the asked size with every slot
 * null, for the framework to fill.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qq.kddi.service.friendlist.remote.TroopRemark;

/**
 * Rebuilds a TroopRemark from a parcel through its Parcel constructor.
 */
public class TroopRemarkCreator implements Parcelable.Creator
{
  public Object createFromParcel(Parcel in)
  {
    return new TroopRemark(in);
  }

  public Object[] newArray(int size)
  {
    return new TroopRemark[size];
  }
}
