/*
 * On the first touch of the message list, dismisses the keyboard, the emoticon panel and the
 * attachment panel.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * Touching the message list hides the keyboard, the emoticon panel and the panel of attachments.
 */
public class ListTouchListener implements View.OnTouchListener
{
  final ChatActivity activity;

  public ListTouchListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Only ACTION_DOWN acts, so a drag hides the panels once rather than on every move event.
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.inputEdit.getWindowToken(), 0);
      if (this.activity.emoView != null)
        this.activity.emoView.setVisibility(View.GONE);
      this.activity.setPanelVisible(false);
    }
    // Returning false leaves the event unconsumed, so the list still scrolls and handles taps.
    return false;
  }
}
