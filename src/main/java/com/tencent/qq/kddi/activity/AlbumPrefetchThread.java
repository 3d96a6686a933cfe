/*
 * Background thread that queues one head-image request per visitor through the activity's friend
 * list handler, working on a copy of the visitor list taken at construction.
 */
package com.tencent.qq.kddi.activity;

import QQService.UserProfile;

import com.tencent.qq.kddi.app.FriendListHandler;

import java.util.ArrayList;

/**
 * Asks for the head images of all the visitors of the own card, so that the visitor grid and the
 * visitor list show their faces.
 */
public class AlbumPrefetchThread extends Thread
{
  final ProfileActivity activity;
  final ArrayList visitors;

  public AlbumPrefetchThread(ProfileActivity activity, ArrayList visitors)
  {
    this.activity = activity;
    // The copy lets the caller change its own list while this thread iterates.
    this.visitors = new ArrayList(visitors);
  }

  public void run()
  {
    FriendListHandler handler = this.activity.friendListHandler;
    // Without a handler nothing is requested and the thread just ends.
    if (handler == null) {
      return;
    }
    for (int i = 0; i < this.visitors.size(); i++) {
      // Each entry must be a UserProfile; its lEctID goes out as a string.
      handler.addHeadRequest(String.valueOf(((UserProfile)this.visitors.get(i)).lEctID), 0);
    }
  }
}
