/*
 * Fills ProfileActivity.DETAILURL with the current account's sid and the profile's uin, in that
 * order, and opens the result through the activity.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;

/**
 * "More" on a profile: the page with the person's full details.
 */
public class ProfileMoreClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public ProfileMoreClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    String url = String.format(ProfileActivity.DETAILURL, new Object[] { this.activity.app.getCurrentAccount().getSid(), this.activity.profileParams.uin });
    this.activity.openUrl(url);
  }
}
