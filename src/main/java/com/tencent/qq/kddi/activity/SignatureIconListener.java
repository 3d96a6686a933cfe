/*
 * Routes a tap on the pen by profile type. Types 5 and 1 hand off to SignatureEditListener with
 * the introduction or signature title. Any other type edits a remark, and only when the viewed
 * person is a friend.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.R;

/**
 * The pen beside the signature: on the own card it edits the introduction, on the own profile the
 * signature, on a friend's profile the remark (at most 8 characters, REQUEST_FOR_EDIT_BEIZHU).
 * It does nothing on anyone else's.
 */
public class SignatureIconListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public SignatureIconListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    switch (this.activity.profileParams.type)
    {
    case 5: 
      // Calling onClick on a new SignatureEditListener directly reuses its intent building; v is
      // passed through and not read.
      new SignatureEditListener(this.activity, 2131361914).onClick(v);
      return;
    case 1: 
      new SignatureEditListener(this.activity, 2131361915).onClick(v);
      return;
    }
    // A null friend and a non-friend both end the click with nothing opened.
    if ((this.activity.friend == null) || (!this.activity.friend.isFriend())) {
      return;
    }
    Intent intent = new Intent(this.activity, EditActivity.class);
    intent.putExtra("title", R.string.profile_remark);
    intent.putExtra("limit", EditActivity.LIMIT_BEIZHU);
    // Without a loaded card, the remark editor opens with a null current text.
    intent.putExtra("current", this.activity.card != null ? this.activity.card.strReMark : null);
    this.activity.startActivityForResult(intent, 1003);
  }
}
