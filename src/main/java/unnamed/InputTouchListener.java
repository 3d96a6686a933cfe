/*
 * On a touch-down in the input, it hides the emoticon view, if one exists, and the attachment
 * panel; other touch actions are ignored.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * Touching the input field makes room for the keyboard: the emoticon panel and the panel of
 * attachments close.
 */
public class InputTouchListener implements View.OnTouchListener
{
  final ChatActivity activity;

  public InputTouchListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (this.activity.emoView != null)
        this.activity.emoView.setVisibility(View.GONE);
      this.activity.setPanelVisible(false);
    }
    // Returns false so the field still receives the touch and can take focus.
    return false;
  }
}
