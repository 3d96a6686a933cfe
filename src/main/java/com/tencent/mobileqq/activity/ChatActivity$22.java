/*
 * Scroll listener for the chat list. It records the scroll state, detects when the list reaches
 * its bottom, and keeps the unread badge in step with the messages already seen.
 */
package com.tencent.mobileqq.activity;

import com.tencent.widget.AbsListView;
import com.tencent.widget.AbsListView$OnScrollListener;

class ChatActivity$22
  implements AbsListView$OnScrollListener
{
  final ChatActivity activity;
  
  ChatActivity$22(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    this.activity.scrollState = scrollState;
    // State 0 is idle. Every other state change calls the start hook and then the scrolling hook.
    if (scrollState == 0)
    {
      this.activity.onListScrollIdle();
      return;
    }
    this.activity.onListScrollStart();
    this.activity.onListScrolling();
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // The bottom is reached when the last visible item is the last item. lastTotalCount stops
    // repeat notices for the same item count, and needNotifyBottom is cleared so the notice fires
    // only once while it stays false.
    if ((firstVisibleItem + visibleItemCount == totalItemCount) && (this.activity.lastTotalCount != totalItemCount))
    {
      this.activity.lastTotalCount = totalItemCount;
      if (this.activity.needNotifyBottom)
      {
        this.activity.needNotifyBottom = false;
        this.activity.onListBottomReached();
      }
    }
    if ((this.activity.unreadCountView != null) && (this.activity.unreadCountView.getVisibility() == 0))
    {
      // Positions leave out header and footer rows. For example, with 1 header, no footer, 10 as
      // the first visible item and 8 visible, lastVisible is 17; with 30 items, unreadCount
      // becomes 30 - 1 - 17 = 12.
      int lastVisible = firstVisibleItem + visibleItemCount - this.activity.listView.getHeaderViewsCount() - this.activity.listView.getFooterViewsCount();
      if (lastVisible > this.activity.lastReadPosition)
      {
        this.activity.lastReadPosition = lastVisible;
        this.activity.unreadCount = totalItemCount - this.activity.listView.getHeaderViewsCount() - this.activity.listView.getFooterViewsCount() - this.activity.lastReadPosition;
        if (this.activity.unreadCount > 0)
        {
          // the badge shows at most 99
          this.activity.unreadCount = this.activity.unreadCount <= 99 ? this.activity.unreadCount : 99;
          this.activity.unreadCountView.setVisibility(0);
          this.activity.unreadCountView.setText("" + this.activity.unreadCount);
        }
        else
        {
          // With nothing left unread, the badge hides and lastReadPosition moves to the last
          // message row.
          this.activity.unreadCountView.setVisibility(8);
          this.activity.unreadCount = 0;
          this.activity.lastReadPosition = (this.activity.listView.getCount() - this.activity.listView.getHeaderViewsCount() - this.activity.listView.getFooterViewsCount());
          this.activity.onListBottomReached();
        }
      }
    }
  }
}
