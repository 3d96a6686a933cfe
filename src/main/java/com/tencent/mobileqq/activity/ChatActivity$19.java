/*
 * Dialog built with the given theme that dismisses itself on any touch event delivered to it and
 * reports that event as consumed.
 */
package com.tencent.mobileqq.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

class ChatActivity$19
  extends Dialog
{
  final ChatActivity activity;
  
  ChatActivity$19(ChatActivity activity, Context context, int theme)
  {
    super(context, theme);
    this.activity = activity;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    dismiss();
    return true;
  }
}
