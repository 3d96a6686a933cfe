/*
 * Sends a like for the viewed profile from the current account while the button plays its
 * animation.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.service.lbs.LBSUtil;

/**
 * Like on someone else's card: the button plays its animation and the vote goes to the server
 * (VisitorSvc.ReqVote); the answer comes to ProfileFriendListObserver.onVote.
 */
public class VoteAnimationListener implements View.OnClickListener
{
  final ProfileActivity activity;
  final Animation animation;

  public VoteAnimationListener(ProfileActivity activity, Animation animation)
  {
    this.activity = activity;
    this.animation = animation;
  }

  public void onClick(View v)
  {
    // Offline, the tap is ignored entirely: no animation, no request, and the button stays
    // clickable.
    if (!BaseApplication.isNetSupport()) {
      return;
    }
    // Disabling the tapped view stops repeated votes; nothing in this listener turns it back on.
    v.setClickable(false);
    this.activity.voteButton.startAnimation(this.animation);
    // Both uins are parsed as longs, so a non-numeric uin throws NumberFormatException after the
    // animation has started.
    LBSUtil.voteRequest(this.activity.app.getServiceHelper(), Long.parseLong(this.activity.app.getCurrentUin()), Long.parseLong(this.activity.profileParams.uin));
  }
}
