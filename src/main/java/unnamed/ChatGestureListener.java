/*
 * A fling counts only when it goes right, is long, is mostly horizontal and is fast; it then goes
 * back the same way the back key does.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * A quick swipe to the right over the message list goes back, like the title bar's back button.
 */
public class ChatGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final ChatActivity activity;

  public ChatGestureListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // A fling with a missing event is not handled.
    if ((paramMotionEvent1 == null) || (paramMotionEvent2 == null))
      return false;
    float dx = paramMotionEvent2.getX() - paramMotionEvent1.getX();
    float dy = paramMotionEvent2.getY() - paramMotionEvent1.getY();
    // At density 2 this needs dx over 240 px, dx more than twice |dy| (dy 100 needs dx over 200),
    // and a horizontal velocity over 1000 px/s.
    if ((dx > 120.0F * ChatActivity.mDensity) && (Math.abs(dx) > 2.0F * Math.abs(dy)) && (paramFloat1 > 1000.0F))
    {
      // When onBackEvent returns false, the chat is finished here; the fling is consumed either
      // way.
      if (!this.activity.onBackEvent())
        this.activity.finish();
      return true;
    }
    return false;
  }
}
