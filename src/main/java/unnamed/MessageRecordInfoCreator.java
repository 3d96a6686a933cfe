/*
 * Parcelable creator that lets the platform rebuild MessageRecordInfo objects and arrays of them
 * from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.sc.data.MessageRecordInfo;

/**
 * Rebuilds a MessageRecordInfo from a parcel through its Parcel constructor.
 */
public class MessageRecordInfoCreator implements Parcelable.Creator<MessageRecordInfo>
{
  public MessageRecordInfo createFromParcel(Parcel in)
  {
    return new MessageRecordInfo(in);
  }

  public MessageRecordInfo[] newArray(int size)
  {
    // The array holds only nulls; the parcel code fills it.
    return new MessageRecordInfo[size];
  }
}
