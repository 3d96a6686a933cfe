/*
 * Copies the profile's fileKeys, appends the local path as if it were a key, swaps the list in and
 * redraws the album through AlbumRefreshRunnable.
 */
package com.tencent.qq.kddi.activity;

import java.util.LinkedList;

/**
 * A picture is being added to the own album: its small copy (compressedPath) is shown at the end
 * of the album until the card comes back with the picture's key.
 */
public class PortraitRefreshRunnable implements Runnable
{
  final ProfileActivity activity;
  final String compressedPath;
  final boolean isSelfProfile;

  public PortraitRefreshRunnable(ProfileActivity activity, String compressedPath, boolean isSelfProfile)
  {
    this.activity = activity;
    this.compressedPath = compressedPath;
    this.isSelfProfile = isSelfProfile;
  }

  public void run()
  {
    // Does nothing for another person's profile or once the activity is finishing.
    if ((!this.isSelfProfile) || (this.activity.isFinishing())) {
      return;
    }
    // A new list is built and assigned instead of adding in place, so anyone holding the old list
    // does not see it change.
    LinkedList keys = new LinkedList(this.activity.fileKeys);
    keys.add(this.compressedPath);
    this.activity.fileKeys = keys;
    new AlbumRefreshRunnable(this.activity).run();
  }
}
