/*
 * Touch listener on the input area: it closes the emoticon panel and restores the emoticon and
 * function icons before the keyboard takes over.
 */
package com.tencent.mobileqq.activity;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qphone.base.util.QLog;

class ChatActivity$15
  implements View.OnTouchListener
{
  final ChatActivity activity;
  
  ChatActivity$15(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (QLog.isColorLevel()) {
      QLog.d("ChatActivity", 2, "ontouch--fcc----: " + event.getAction());
    }
    this.activity.emoticonPanelController.reset();
    if ((this.activity.emoticonPanel != null) && (this.activity.emoticonPanel.getVisibility() == 0)) {
      this.activity.emoticonPanel.setVisibility(8);
    }
    this.activity.emoticonButton.setImageResource(2130837569);
    this.activity.funcIconView.setImageResource(2130839470);
    this.activity.refreshInputState();
    // The scroll to the bottom is not run now; it is posted on the input's handler to run 200 ms
    // later.
    this.activity.inputEdit.postDelayed(new ChatActivity$15$1(this), 200L);
    // Returning false leaves the event unconsumed, so the view still gets its normal touch
    // handling.
    return false;
  }
}
