/*
 * Animation listener that acts only when an animation ends, disabling the profile's vote button;
 * start and repeat are ignored.
 */
package com.tencent.qq.kddi.activity;

import android.view.animation.Animation;

/**
 * The like animation of someone else's card has run: the button shows "Liked" and takes no more
 * clicks.
 */
public class AnimationEndListener implements Animation.AnimationListener
{
  final ProfileActivity activity;

  public AnimationEndListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onAnimationStart(Animation animation) {}

  public void onAnimationRepeat(Animation animation) {}

  public void onAnimationEnd(Animation animation)
  {
    // The button is disabled only after the animation finishes, not when it starts.
    this.activity.disableVoteButton();
  }
}
