/*
 * Adds nothing to FriendFeed; only the class name differs, and that name gives the rows their own
 * table.
 */
package com.tencent.sc.data;

import cannon.QzoneFeed;

/**
 * A QZone feed that reminds the account (about its own content), stored like a friend feed in its
 * own table.
 */
public class RemindFeed extends FriendFeed
{
  public RemindFeed()
  {
  }

  public RemindFeed(QzoneFeed feed)
  {
    super(feed);
  }
}
