/*
 * Starts EditTagActivity with flag 67108864 added; because it is started for a result under
 * request code 1004, its outcome returns to the profile's onActivityResult.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.view.View;

/**
 * "Add tags" on an own card without tags: the tag editor; its result comes back under
 * REQUEST_FOR_EDIT_TAG.
 */
public class VoteSectionListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public VoteSectionListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.startActivityForResult(new Intent(this.activity, EditTagActivity.class).addFlags(67108864), 1004);
  }
}
