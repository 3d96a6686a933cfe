/*
 * Left title-bar click handler: hides the soft keyboard tied to the activity's leftView, then runs
 * the activity's back handling.
 */
package com.tencent.mobileqq.activity;

import android.view.View;

import com.tencent.util.InputMethodUtil;

class ChatActivity$2
  implements View.OnClickListener
{
  final ChatActivity activity;
  
  ChatActivity$2(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    InputMethodUtil.hide(this.activity.leftView);
    this.activity.onBackClick();
  }
}
