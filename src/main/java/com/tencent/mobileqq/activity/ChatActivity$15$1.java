/*
 * Runnable, posted after a touch on the input area, that scrolls the chat list to its bottom.
 */
package com.tencent.mobileqq.activity;

class ChatActivity$15$1
  implements Runnable
{
  final ChatActivity$15 outer;
  
  ChatActivity$15$1(ChatActivity$15 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void run()
  {
    this.outer.activity.scrollToListBottom();
  }
}
