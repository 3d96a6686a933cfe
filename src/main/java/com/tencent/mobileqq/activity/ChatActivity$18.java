/*
 * Click handler that hides the clicked view by setting it to GONE.
 */
package com.tencent.mobileqq.activity;

import android.view.View;

class ChatActivity$18
  implements View.OnClickListener
{
  final ChatActivity activity;
  
  ChatActivity$18(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    view.setVisibility(8);
  }
}
