/*
 * Pull-to-refresh listener for the chat list. Only releasing a fully shown header does any work;
 * the other three callbacks are empty. On that release it stores the refresh time in both the
 * activity and the refresh helper's ChatContext. It then asks the message facade for older
 * messages, anchored at the adapter's page anchor, with refreshHelper receiving the result.
 */
package com.tencent.mobileqq.activity;

import android.view.View;

import com.tencent.mobileqq.app.QQMessageFacade;
import com.tencent.mobileqq.chat.ChatContext;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.ListView;
import com.tencent.widget.OverScrollViewListener;

class ChatActivity$14
  implements OverScrollViewListener
{
  final ChatActivity activity;
  
  ChatActivity$14(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onViewNotCompleteVisable(int state, View view, ListView listView) {}
  
  @Override
  public void onViewCompleteVisable(int state, View view, ListView listView) {}
  
  @Override
  public boolean onViewCompleteVisableAndReleased(int state, View view, ListView listView)
  {
    if (QLog.isColorLevel()) {
      QLog.d("ChatActivity", 2, "listView onViewCompleteVisableAndReleased");
    }
    QQMessageFacade facade = this.activity.app.getMessageFacade();
    this.activity.lastRefreshTime = System.currentTimeMillis();
    ((ChatContext)this.activity.refreshHelper.context).setLastRefreshTime(this.activity.lastRefreshTime);
    // pull-down on the list loads 15 older messages
    facade.loadHistoryMessages(this.activity.curFriendUin, this.activity.curType, this.activity.messageAdapter.getPageAnchor(), 15, this.activity.refreshHelper);
    // Returning true reports the release as handled.
    return true;
  }
  
  @Override
  public void onViewNotCompleteVisableAndReleased(int state, View view, ListView listView) {}
}
