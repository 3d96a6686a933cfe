/*
 * Runnable that jumps the chat list to a given position and records that position as the last read
 * position for unread counting.
 */
package com.tencent.mobileqq.activity;

class ChatActivity$23
  implements Runnable
{
  final ChatActivity activity;
  final int position;
  
  ChatActivity$23(ChatActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }
  
  @Override
  public void run()
  {
    this.activity.listView.setSelection(this.position);
    this.activity.lastReadPosition = this.position;
  }
}
