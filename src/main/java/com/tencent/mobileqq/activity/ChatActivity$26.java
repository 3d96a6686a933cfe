/*
 * Touch listener on the voice button that acts only when the finger lifts or the gesture is
 * cancelled. It then calls onVoiceButtonReleased and resets the button background.
 */
package com.tencent.mobileqq.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatActivity$26
  implements View.OnTouchListener
{
  final ChatActivity activity;
  
  ChatActivity$26(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    // only ACTION_UP and ACTION_CANCEL are handled
    if ((action != 3) && (action != 1)) {
      return false;
    }
    this.activity.onVoiceButtonReleased();
    this.activity.voiceButton.setBackgroundResource(2130837613);
    // Up and cancel are consumed; all other actions return false and are left to the view.
    return true;
  }
}
