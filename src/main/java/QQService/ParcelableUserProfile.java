/*
 * Moves a UserProfile across an Android Parcel. writeToParcel writes the byte array from
 * toByteArray, and CREATOR reads that array back, decodes it with readFrom into a new UserProfile
 * and wraps the result. Both sides therefore depend on the same UserProfile encoding.
 */
package QQService;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.taf.jce.JceInputStream;

/**
 * Carries a UserProfile through an Intent extra; the profile travels as its JCE bytes.
 */
public class ParcelableUserProfile
  implements Parcelable
{
  public static final Parcelable.Creator<ParcelableUserProfile> CREATOR = new Parcelable.Creator<ParcelableUserProfile>()
  {
    @Override
    public ParcelableUserProfile createFromParcel(Parcel source)
    {
      UserProfile profile = new UserProfile();
      profile.readFrom(new JceInputStream(source.createByteArray()));
      return new ParcelableUserProfile(profile);
    }
    
    @Override
    public ParcelableUserProfile[] newArray(int size)
    {
      return new ParcelableUserProfile[size];
    }
  };
  /**
   * Set once in the constructor; writeToParcel dereferences it, so it must be non-null before the
   * object is parceled.
   */
  private final UserProfile profile;
  
  public ParcelableUserProfile(UserProfile profile)
  {
    this.profile = profile;
  }
  
  public UserProfile getProfile()
  {
    return this.profile;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeByteArray(this.profile.toByteArray());
  }
}
