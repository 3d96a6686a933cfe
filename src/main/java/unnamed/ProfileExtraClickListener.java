/*
 * Copies each visitor of visitorList into a ParcelableUserProfile so the list can travel in the
 * intent. It then opens VisitorsActivity for the profile's uin with request code 882.
 */
package unnamed;

import QQService.ParcelableUserProfile;
import QQService.UserProfile;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.VisitorsActivity;

import java.util.ArrayList;

/**
 * The visitors header of the own card: all its visitors (VisitorsActivity), starting with the
 * ones already known; the result comes back under VISITORS_REQUEST.
 */
public class ProfileExtraClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public ProfileExtraClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    ArrayList visitors = new ArrayList();
    // Every item must be a UserProfile, or the cast throws; an empty list still sends an empty
    // "visitors" extra.
    for (int i = 0; i < this.activity.visitorList.size(); i++) {
      visitors.add(new ParcelableUserProfile((UserProfile)this.activity.visitorList.get(i)));
    }
    Intent intent = new Intent(this.activity, VisitorsActivity.class);
    // The uin is sent as a long, so it must be all digits, or Long.parseLong throws
    // NumberFormatException.
    intent.putExtra("toUin", Long.parseLong(this.activity.profileParams.uin));
    intent.putParcelableArrayListExtra("visitors", visitors);
    this.activity.startActivityForResult(intent, 882);
  }
}
