/*
 * Click handler that expands a folded view: foldedView becomes GONE and unfoldedView becomes
 * VISIBLE.
 */
package com.tencent.mobileqq.activity;

import android.view.View;

class ChatActivity$13
  implements View.OnClickListener
{
  final ChatActivity activity;
  
  ChatActivity$13(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.foldedView.setVisibility(8);
    this.activity.unfoldedView.setVisibility(0);
  }
}
