/*
 * Runs the profile's card loading on a background thread, in a fixed order: stored card data, then
 * cached voter and visitor lists, then a redraw.
 */
package com.tencent.qq.kddi.activity;

/**
 * Reads the stored card (with the friend rows) of the own profile off the main thread, shows the
 * cached voters and visitors, then redraws the profile.
 */
public class LoadCardThread extends Thread
{
  final ProfileActivity activity;

  public LoadCardThread(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // The card data loads first, so the cached lists and the redraw see it.
    this.activity.loadProfileData();
    this.activity.loadCachedLists();
    this.activity.refreshUi();
  }
}
