/*
 * Passes a tap on a custom menu bar item to the public-account menu helper, together with the item
 * key, its position, the app and the current uin.
 */
package com.tencent.mobileqq.activity;

import com.tencent.biz.ui.CustomMenuBar$OnMenuItemClickListener;

class ChatActivity$12
  implements CustomMenuBar$OnMenuItemClickListener
{
  final ChatActivity activity;
  
  ChatActivity$12(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onMenuItemClick(String key, int position)
  {
    this.activity.publicAccountMenuHelper.handleButtonEvent(key, this.activity, this.activity.app, this.activity.getUin(), position);
  }
}
