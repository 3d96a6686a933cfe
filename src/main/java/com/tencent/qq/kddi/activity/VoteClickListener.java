/*
 * Opens VisitorsActivity in voters-only mode for the profile's uin, passing the known voters along
 * and expecting a result under request code 883.
 */
package com.tencent.qq.kddi.activity;

import QQService.ParcelableUserProfile;
import QQService.UserProfile;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * The votes of the own card: the people who liked it (VisitorsActivity, voters only), starting
 * with the voters already known.
 */
public class VoteClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public VoteClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    ArrayList voters = new ArrayList();
    // Each UserProfile is wrapped in a ParcelableUserProfile so the list can travel as a
    // parcelable extra. An empty voterList still opens the screen, with an empty list.
    for (int i = 0; i < this.activity.voterList.size(); i++) {
      voters.add(new ParcelableUserProfile((UserProfile)this.activity.voterList.get(i)));
    }
    Intent intent = new Intent(this.activity, VisitorsActivity.class);
    intent.putExtra("votersOnly", true);
    // profileParams.uin must be numeric, since toUin is sent as a long.
    intent.putExtra("toUin", Long.parseLong(this.activity.profileParams.uin));
    intent.putParcelableArrayListExtra("visitors", voters);
    this.activity.startActivityForResult(intent, 883);
  }
}
