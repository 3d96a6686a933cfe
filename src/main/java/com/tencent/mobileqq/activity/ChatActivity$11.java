/*
 * Observer for a public-account menu request. Whenever a result arrives, whether it succeeded or
 * not, it rereads the cached menu button list for the current uin and hands it to
 * ChatActivity.access$700. It then calls access$800 with true only when that list is non-empty.
 */
package com.tencent.mobileqq.activity;

import android.os.Bundle;

import com.tencent.mobileqq.mp.mobileqq_mp$ButtonInfo;

import java.util.List;

import mqq.observer.BusinessObserver;

class ChatActivity$11
  implements BusinessObserver
{
  final ChatActivity activity;
  
  ChatActivity$11(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(int type, boolean isSuccess, Bundle bundle)
  {
    List<mobileqq_mp$ButtonInfo> buttonList = this.activity.publicAccountMenuHelper.getPublicAccountMenuButtonList(this.activity.app, this.activity.getUin());
    ChatActivity.access$700(this.activity, buttonList);
    if ((buttonList != null) && (!buttonList.isEmpty())) {
      ChatActivity.access$800(this.activity, true);
    }
  }
}
